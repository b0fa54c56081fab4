/*
 * Runs a bound Android service that exposes the ISharedDataService Stub to other apps and reads
 * and writes login data in SecureLoginStore. Each of the three operations first checks, through
 * the Binder calling uid, that the caller's package has the expected signing certificate hash.
 * When it does not, the operation does nothing or returns null. getSharedData builds a SharedData
 * only while a shared snonce is stored. setSharedData stores each non-empty field and leaves the
 * others as they are.
 */
package jp.co.weltalin.yconnect.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;

import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.SignatureVerifier;
import jp.co.weltalin.yconnect.data.storage.FidoLogList;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;

/**
 * SharedDataServiceクラスです。
 *
 * <p>
 * 他アプリと共有するトークンを保存するServiceです。
 * </p>
 *
 */
public class SharedDataService extends Service {
    /**
     * ログ出力用のタグです。
     */
    private static final String TAG = SharedDataService.class.getSimpleName();

    /**
     * Stubの作成。
     */
    private ISharedDataService.Stub binder = new ISharedDataService.Stub() {

        /**
         * 他アプリから共有データの取得を行います。
         *
         * @return 共有データ
         */
        @Override
        public SharedData getSharedData() {

            // 通信の相手が期待している署名検証値を持つprocess(key合致)であるかチェックする
            if (!isCallerAllowed()) {
                // A caller that fails the check receives null, the same answer as when no snonce
                // is stored, so it cannot tell the two cases apart.
                return null;
            }

            SecureLoginStore store = SecureLoginStore.getInstance();
            Context context = getApplicationContext();
            String refreshToken = store.getRefreshToken(context);
            // The record's fields come from store entries with other names: the snonce fills the
            // idToken slot and the login ID token string fills the accessToken slot. setSharedData
            // maps them back to the snonce and the V2 shared ID token.
            String idToken = store.getSharedSnonce(context);
            String accessToken = store.getLoginIdTokenString(context);
            String userInfo = "";
            // The FIDO log list is read twice, once to test for null and once to turn it into text
            // with toString.
            if (store.getFidoLogList(context) != null) {
                userInfo = store.getFidoLogList(context).toString();
            }
            // Without a snonce nothing is shared, even when other tokens are stored.
            if (TextUtils.isEmpty(idToken)) {
                return null;
            }
            return new SharedData(refreshToken, idToken, accessToken, userInfo);
        }

        /**
         * 他アプリから共有データの設定を行います。
         *
         * @param sharedData 共有データ
         */
        @Override
        public void setSharedData(SharedData sharedData) {

            // 通信の相手が期待している署名検証値を持つprocess(key合致)であるかチェックする
            if (!isCallerAllowed()) {
                return;
            }

            SecureLoginStore store = SecureLoginStore.getInstance();
            Context context = getApplicationContext();

            // Empty or null fields are skipped, so a caller can update some entries without
            // erasing the rest.
            if (!TextUtils.isEmpty(sharedData.getRefreshToken())) {
                store.saveV1SharedIdToken(context, sharedData.getRefreshToken());
            }

            if (!TextUtils.isEmpty(sharedData.getIdToken())) {
                store.saveSnonce(context, sharedData.getIdToken());
            }

            if (!TextUtils.isEmpty(sharedData.getAccessToken())) {
                store.saveV2SharedIdToken(context, sharedData.getAccessToken());
            }

            if (!TextUtils.isEmpty(sharedData.getUserInfo())) {
                // userInfo is parsed as JSON into a FidoLogList with Gson, and text that is not
                // valid JSON makes fromJson throw.
                store.saveFidoLogList(context, new Gson().fromJson(sharedData.getUserInfo(), FidoLogList.class));
            }
        }

        /**
         * 他アプリが共有データのクリアを行います。
         */
        @Override
        public void clearData() {

            // 通信の相手が期待している署名検証値を持つprocess(key合致)であるかチェックする
            if (!isCallerAllowed()) {
                return;
            }

            SecureLoginStore store = SecureLoginStore.getInstance();
            // The shared tokens and the snonce are cleared; without the snonce, getSharedData
            // shares nothing. The app's own login stays.
            store.deleteV1SharedIdToken(getApplicationContext());
            store.deleteV2SharedIdToken(getApplicationContext());
            store.deleteSnonce(getApplicationContext());
        }

        /**
         * 通信の相手が期待している署名検証値を持つprocess(key合致)であるかチェックします。
         *
         * @return リモートプロセスの署名検証値が期待している値と合致すればtrue
         */
        private boolean isCallerAllowed() {
            // getCallingUid returns the remote process's uid only while a binder transaction is
            // being handled, which holds here because each operation calls this method first.
            int callingUid = Binder.getCallingUid();
            AppLogger.debug(TAG, "calling uid: " + callingUid);
            PackageManager pm = getPackageManager();
            String[] packageNames = pm.getPackagesForUid(callingUid);
            boolean isAllowed = false;
            if (packageNames != null && packageNames.length != 0) {
                // Only the first package name of the uid is checked, so apps that share a uid are
                // judged by that one entry.
                String processName = packageNames[0];
                AppLogger.debug(TAG, "calling processName:" + processName);
                isAllowed = SignatureVerifier.INSTANCE
                        .hasExpectedSignature(getApplicationContext(), processName);
            } else {
                AppLogger.error(TAG, "Failed to get packageName from calling uid.");
            }
            return isAllowed;
        }
    };

    /**
     * 他アプリがBIND時に呼ばれるメソッドです。
     *
     * @param intent Intent
     * @return {@link IBinder}
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same Stub instance, whatever the intent.
        return binder;
    }
}
