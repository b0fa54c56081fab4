/*
 * Wraps the shared AdSdkConfig instance to obtain a b-cookie and send page-view requests for a
 * SpaceID. The constructor picks the context and the debug flag that each later call passes to
 * AdSdkConfig, so it must run before the other methods are useful. Every public method returns
 * early when SDK_INT is 8 or lower and logs any Throwable's stack trace instead of throwing.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.os.Build;

import java.io.PrintWriter;
import java.io.StringWriter;

import pvrequest.sdk.core.api.AdSdkConfig;

public class PvRequester {

    /**
     * A process-wide singleton, so the user agent and listener set here apply to every
     * PvRequester.
     */
    private final AdSdkConfig sdkConfig = AdSdkConfig.getInstance();
    private Context context = null;
    private boolean debugMode = false;

    /**
     * コンストラクタ引数の設定を行う
     *
     * @param context Activity
     */
    public PvRequester(final Context context) {

        // On an unsupported OS context stays null, and every other method also returns early
        // there.
        if (isUnsupportedOs()) {
            Utils.logDebug("YSSensPvRequest : Android2.3未満では動作しません");
            return;
        }

        try {

            this.context = context;

            // The application context is kept rather than the Activity passed in; with no argument
            // AppConfig's context is used, and if both are null context stays null.
            if (context != null) {
                this.context = context.getApplicationContext();
            } else if (AppConfig.getInstance().appContext != null) {
                this.context = AppConfig.getInstance().appContext;
            }

            // Any server setting other than production turns on debug mode; a null setting throws,
            // is logged, and leaves debugMode false with the context already set.
            if (!AppConfig.getInstance().getYqlServer().equals("production")) {
                debugMode = true;
            }

            if (Utils.isNotEmpty(AppConfig.getInstance().getCustomUserAgent())) {
                sdkConfig.setUserAgent(AppConfig.getInstance().getCustomUserAgent());
            }

        } catch (Throwable th) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();

            Utils.logError(sw.toString());
        }
    }

    /**
     * b-cookieを取得する
     *
     * @param spaceId
     */
    void generateBCookie(final String spaceId) {

        if (isUnsupportedOs()) {
            Utils.logDebug("generateBCookie : Android2.3未満では動作しません");
            return;
        }

        try {
            sdkConfig.generateBCookie(context, spaceId, debugMode);
        } catch (Throwable th) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();

            Utils.logError(sw.toString());
        }
    }

    /**
     * 取得済のb-cookie値
     *
     * @return b-cookie値 取得できなかった場合は null
     */
    public final String getBcookie() {

        if (isUnsupportedOs()) {
            Utils.logDebug("getBcookie : Android2.3未満では動作しません");
            return null;
        }

        String ret = null;
        try {

            // The b-cookie already held by the SDK is preferred; only when it is null is
            // readBcookie asked using the context.
            ret = sdkConfig.getBcookie();
            if (ret == null) {
                ret = sdkConfig.readBcookie(context);
            }
        } catch (Throwable th) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();

            Utils.logError(sw.toString());
        }

        return ret;
    }

    /**
     * PVリクエスト送信(SpaceID指定用)
     *
     * @param spaceId SpaceID
     */
    public final void sendPvRequest(final String spaceId, final String bcookie) {

        if (isUnsupportedOs()) {
            Utils.logDebug("pvRequest : Android2.3未満では動作しません");
            return;
        }

        try {
            // Same as sendPvRequestWithFlag with forceFixBcookie false; the OS check is repeated
            // there.
            this.sendPvRequestWithFlag(spaceId, bcookie, false);
        } catch (Throwable th) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();

            Utils.logError(sw.toString());
        }
    }

    /**
     * PVリクエスト送信（bcookie固定指定用）
     *
     * @param spaceId SpaceID
     * @param bcookie bcookie 値
     */
    public final void sendPvRequestWithFlag(final String spaceId, final String bcookie, boolean forceFixBcookie) {

        if (isUnsupportedOs()) {
            Utils.logDebug("pvRequest : Android2.3未満では動作しません");
            return;
        }

        try {
            // debugMode comes from the constructor's server check.
            sdkConfig.sendPvRequest(context, spaceId, bcookie, forceFixBcookie, debugMode);
        } catch (Throwable th) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();

            Utils.logError(sw.toString());
        }
    }

    /**
     * リクエスト送信完了後のコールバックリスナ(JSON)を設定する
     *
     * @param listener コールバックリスナ
     */
    public final void setListener(JsonCallback listener) {

        if (isUnsupportedOs()) {
            Utils.logDebug("setYSSensPvRequestListener : Android2.3未満では動作しません");
            return;
        }

        try {
            // The listener is set on the shared AdSdkConfig, so it is shared with every other
            // PvRequester.
            sdkConfig.setListener(listener);
        } catch (Throwable th) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            th.printStackTrace(pw);
            pw.flush();

            Utils.logError(sw.toString());
        }
    }

    /**
     * 動作OS確認
     *
     * android-2.3 未満では動作しない
     *
     * @return true | false
     */
    private boolean isUnsupportedOs() {
        // API 8 and lower count as unsupported, so API 9 is the first accepted level.
        return Build.VERSION.SDK_INT <= 8;
    }

}
