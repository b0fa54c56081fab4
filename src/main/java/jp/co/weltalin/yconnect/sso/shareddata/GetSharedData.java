/*
 * Fetches shared login data, first from the local SecureLoginStore and otherwise from the
 * SharedDataService of each package that InstalledAppFinder.getSignedPackageNames returns.
 * startWithMode binds to every package and counts the successful binds in pending. Each
 * GetConnection calls getSharedData and then either delivers at once through tryDeliver or counts
 * down, and the last one to count down calls deliverFallback. Mode 0 returns the first non-null
 * reply, while mode 2 merges the non-empty fields of all replies into collected. Each path ends in
 * release, which unbinds, saves tokens from a usable result, cancels the 10000 ms timeout and
 * passes the result to the callback.
 */
package jp.co.weltalin.yconnect.sso.shareddata;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.InstalledAppFinder;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.sdk.ISharedDataService;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sdk.SharedDataService;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;

/**
 * アプリ間の認証情報共有のための取得クラス.
 */
public class GetSharedData {

    private Context context;
    private SecureLoginStore store;
    private Handler handler;
    /**
     * The latest reply from any service, shared by all connections.
     */
    private SharedData result;
    private String tag = GetSharedData.class.getSimpleName();
    private List<GetConnection> connections;
    private UltLogger logger;
    private GetCallback listener;
    /**
     * The mode-2 merge target, shared by all connections.
     */
    private SharedData collected;
    private int mode;
    /**
     * Binds that returned true and have not yet counted down in onServiceConnected; startWithMode
     * resets it to 0.
     */
    private int pending;
    private boolean finished;
    /**
     * Runs on the thread whose Looper the Handler took, and passes null to the callback.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                AppLogger.warn(tag, "GetSharedData is timeout.");
                release(null);
            }
        }
    };

    public GetSharedData(Context context) {
        this.context = context;
        store = SecureLoginStore.getInstance();
        logger = new UltLogger(context, YJLoginManager.getInstance().getClientId());
    }

    /**
     * connections is still null when the local store answered, hence the check. The result is
     * saved only when its id token is non-empty: that value goes through saveSnonce, and the
     * refresh token, when present, through saveV1SharedIdToken. Saving is skipped once context is
     * null, so a repeated call only clears fields.
     */
    private synchronized void release(SharedData resultData) {
        if (context != null) {
            if (connections != null) {
                boolean isUnBindError = false;
                for (GetConnection conn : connections) {
                    try {
                        context.unbindService(conn);
                    } catch (Exception e) {
                        AppLogger.warn(tag, "Unknown unbindService error.");
                        AppLogger.warn(tag, e.getMessage());
                        isUnBindError = true;
                    }
                }
                if (isUnBindError) {
                    logger.logEvent("get_shared", "unbind_service_error");
                }
            }

            if (resultData != null && !TextUtils.isEmpty(resultData.getIdToken())) {
                store.saveSnonce(context, resultData.getIdToken());

                if (!TextUtils.isEmpty(resultData.getRefreshToken())) {
                    store.saveV1SharedIdToken(context, resultData.getRefreshToken());
                }
            }
        }

        if (handler != null) {
            handler.removeCallbacks(timeoutTask);
        }

        // The callback receives null on timeout, on zero binds and when no service gave usable
        // data, so callers must handle null.
        if (listener != null) {
            listener.onResult(resultData);
        }

        handler = null;
        listener = null;
        context = null;
    }

    /**
     * Returns null when getLoginIdTokenString gives an empty value; only when it is set are the
     * other three store values read. userInfo becomes an empty string when getFidoLogList returns
     * null.
     */
    private SharedData readLocal() {
        String accessToken = store.getLoginIdTokenString(context);
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }

        String refreshToken = store.getRefreshToken(context);
        String idToken = store.getSharedSnonce(context);
        String userInfo = store.getFidoLogList(context) == null ? "" : store.getFidoLogList(context).toString();

        return new SharedData(refreshToken, idToken, accessToken, userInfo);
    }

    /**
     * Only the first caller gets through. After a delivery or a timeout, later connections end
     * here without a second callback.
     */
    private synchronized void finishOnce(SharedData resultData) {
        if (finished) {
            return;
        }
        finished = true;
        release(resultData);
    }

    /**
     * 認証情報共有の取得を開始.
     */
    public void start(GetCallback callback) {
        // In mode 0 the first service that returns a non-null SharedData decides the result.
        startWithMode(callback, 0);
    }

    /**
     * 認証情報共有の取得を指定モードで開始.
     * @param callback 取得結果コールバック
     * @param getMode 取得モード (0: 最初に取得できたデータを即時返却 / 2: 各アプリのデータを集約)
     */
    public void startWithMode(GetCallback callback, int getMode) {
        listener = callback;

        handler = new Handler();
        // A Handler built without arguments binds to the calling thread's Looper, so this must run
        // on a thread that has one.
        handler.postDelayed(timeoutTask, 10000);

        mode = getMode;
        finished = false;
        pending = 0;

        // local の store にデータがあればそれを返す.
        SharedData localData = readLocal();
        // The local path calls release before any connection exists; release cancels the timeout,
        // so the timeout cannot fire afterwards.
        if (localData != null) {
            release(localData);
            return;
        }

        List<String> packageNameList = InstalledAppFinder.getSignedPackageNames(context);
        connections = new ArrayList<>();

        boolean isBindError = false;
        for (String packageName : packageNameList) {
            try {
                GetConnection conn = new GetConnection(this);
                // The intent carries both an action and an explicit component that names
                // SharedDataService in the target package.
                Intent intent = new Intent(SharedDataService.class.getName());
                intent.setClassName(packageName, SharedDataService.class.getName());
                // Connections are kept even when bindService returns false, so release can unbind
                // them; for example, three packages with two successful binds leave pending at 2.
                boolean ret = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
                if (ret) {
                    pending++;
                }
                connections.add(conn);
            } catch(Exception e) {
                AppLogger.warn(tag, "Unknown bindService error.");
                AppLogger.warn(tag, e.getMessage());
                isBindError = true;
            }
        }
        if (isBindError) {
            logger.logEvent("get_shared", "bind_service_error");
        }

        // No bound service means no onServiceConnected will arrive, so the callback gets null now.
        if (pending == 0) {
            AppLogger.error(tag, "bind service error.");
            release(null);
        }
    }

    private class GetConnection implements ServiceConnection {

        private ISharedDataService service;
        private GetSharedData owner;

        GetConnection(GetSharedData owner) {
            this.owner = owner;
            // Every connection constructor clears the shared result and collected fields, and all
            // constructors run before their binds, so each start begins its merge from four empty
            // strings.
            result = null;
            collected = new SharedData("", "", "", "");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            service = ISharedDataService.Stub.asInterface(iBinder);
            try {
                result = service.getSharedData();
            } catch (RemoteException e) {
                AppLogger.error(tag, "failed to get shared data.");
            }

            // A delivered result returns without counting down; later connections then reach
            // finishOnce, which ignores them.
            if (result != null) {
                if (tryDeliver()) {
                    return;
                }
            }

            // Only connections that did not deliver count down; for example, in mode 2 with
            // pending at 2 and neither reply complete, the second reply brings pending to 0 and
            // triggers the fallback.
            pending--;
            if (pending <= 0) {
                deliverFallback();
            }
        }

        /** 全接続の処理後のフォールバック。mode2 なら id_token があれば蓄積分を返却 */
        private void deliverFallback() {
            // Reaching this point in mode 0 means no service returned data, so null is delivered.
            // Other modes besides 0 and 2 deliver nothing here and leave the ending to the
            // timeout.
            if (mode == 0) {
                owner.finishOnce(null);
            } else if (mode == 2) {
                // Mode 2 returns a partial merge as long as it holds an id token, for example a
                // refresh token and an id token with no access token.
                if (TextUtils.isEmpty(collected.getIdToken())) {
                    owner.finishOnce(null);
                } else {
                    owner.finishOnce(collected);
                }
            }
        }

        /**
         * モード別の途中配信判定. 配信したら true を返す.
         * mode 0: データが取れた時点で即返却
         * mode 2: refresh_token+id_token+access_token+userInfo が揃えば返却
         */
        private boolean tryDeliver() {
            if (mode == 0) {
                owner.finishOnce(result);
                return true;
            }
            if (mode == 2) {
                // Later non-empty values overwrite earlier ones, so when two apps send different
                // refresh tokens the reply that connected last wins; an empty value never erases a
                // field.
                if (!TextUtils.isEmpty(result.getRefreshToken())) {
                    collected.setRefreshToken(result.getRefreshToken());
                }
                if (!TextUtils.isEmpty(result.getIdToken())) {
                    collected.setIdToken(result.getIdToken());
                }
                if (!TextUtils.isEmpty(result.getAccessToken())) {
                    collected.setAccessToken(result.getAccessToken());
                }
                if (!TextUtils.isEmpty(result.getUserInfo())) {
                    collected.setUserInfo(result.getUserInfo());
                }
                // The fields may come from different services; for example, app A gives the
                // refresh and id tokens, app B gives the access token and userInfo, and B's reply
                // completes the merge.
                if (!TextUtils.isEmpty(collected.getRefreshToken())
                        && !TextUtils.isEmpty(collected.getIdToken())
                        && !TextUtils.isEmpty(collected.getAccessToken())
                        && !TextUtils.isEmpty(collected.getUserInfo())) {
                    owner.finishOnce(collected);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    }
}
