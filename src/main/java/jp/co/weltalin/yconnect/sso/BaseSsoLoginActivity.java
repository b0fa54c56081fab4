/*
 * Base screen for SSO login flows that drives a loading dialog through a ProgressMessageHandler
 * and logs login start and finish with YConnectUlt. onCreate builds the handler and, unless a
 * subclass has turned the flags off beforehand, shows progress and logs the start. onPause and
 * onResume queue and replay dialog messages, so fragment transactions are not run while the screen
 * is paused. Subclasses end the flow through finishLogin or finishLoginWithMessage, which hide the
 * dialog, optionally log and show a toast, flush cookies and close the screen.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;

public abstract class BaseSsoLoginActivity extends FragmentActivity implements SsoLoginCallback {

    private static final String TAG = BaseSsoLoginActivity.class.getSimpleName();

    /**
     * Created in onCreate; showProgress and dismissProgress dereference it, so they must not be
     * called before onCreate has run.
     */
    private ProgressMessageHandler progressHandler;
    /**
     * Both flags are read only once in onCreate, so disableUltOnCreate and disableProgressOnCreate
     * take effect only if called before this class's onCreate, for example before super.onCreate
     * in a subclass.
     */
    private boolean sendUltOnCreate = true;
    private boolean showProgressOnCreate = true;

    protected abstract SSOLoginTypeDetail getLoginTypeDetail();

    @Override
    public void showLoadingDialog() {
        showProgress();
    }

    @Override
    public void hideLoadingDialog() {
        dismissProgress();
    }

    /**
     * No-op by default; a subclass that needs the service URL from the authorization result
     * overrides it.
     */
    @Override
    public void onLoginSuccessWithUrl(String serviceUrl) {
    }

    protected void disableUltOnCreate() {
        sendUltOnCreate = false;
    }

    protected void disableProgressOnCreate() {
        showProgressOnCreate = false;
    }

    protected void dismissProgress() {
        // 2: プログレス非表示
        progressHandler.sendMessage(progressHandler.obtainMessage(2));
    }

    protected void finishLogin(boolean sendUlt, boolean showToast) {
        finishLoginWithMessage(sendUlt, showToast, null);
    }

    /**
     * The dialog is hidden first, then the finish log records whether a valid ID token exists at
     * this moment, then cookies are flushed before finish() closes the screen; message may be
     * null, as finishLogin passes.
     */
    protected void finishLoginWithMessage(boolean sendUlt, boolean showToast, String message) {
        dismissProgress();
        if (sendUlt) {
            YConnectUlt.logLoginFinish(
                    YJLoginManager.hasValidIdToken(getApplicationContext()),
                    getLoginTypeDetail(), message);
        }
        if (showToast) {
            showLoginToast();
        }
        CookieUtil.flushCookies();
        finish();
    }

    protected void initProgressHandler() {
        progressHandler = new ProgressMessageHandler();
        progressHandler.setActivity(this);
    }

    /**
     * 処理中のプログレス表示
     */
    protected void showProgress() {
        // 1: プログレス表示
        progressHandler.sendMessage(progressHandler.obtainMessage(1, getProgressMessage()));
    }

    /**
     * 処理中のプログレスメッセージ表示
     * Base画面からオーバーライドを許可
     * Messageを修正したい場合は画面ごとにこのメソッドをオーバーライド
     *
     * @return プログレスメッセージ
     */
    protected String getProgressMessage() {
        return "読み込み中...";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.e);

        initProgressHandler();

        if (showProgressOnCreate) {
            showProgress();
        }

        if (sendUltOnCreate) {
            YConnectUlt.logLoginStart(YJLoginManager.hasValidIdToken(this), getLoginTypeDetail());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the activity detached, any message still queued in the handler is dropped instead
        // of touching a destroyed screen.
        progressHandler.setActivity(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        progressHandler.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is re-attached before resume() replays the messages queued during pause,
        // because processMessage ignores messages while no activity is set.
        progressHandler.setActivity(this);
        progressHandler.resume();
    }

    /**
     * ログインしたユーザをトーストで表示
     */
    private void showLoginToast() {
        // Toast表示するかを判断
        if (!YJLoginManager.getInstance().isNotifyLogin()) {
            return;
        }

        Context ctx = getApplicationContext();
        String msg;
        String loginType;

        // If no ID token is stored for the login user, only a warning is logged and no toast
        // appears.
        IdToken ito = SecureLoginStore.getInstance().getLoginIdToken(ctx);
        if (ito != null) {
            // Tokenからユーザ名を取得
            loginType = ito.getDisplayName();
            // For example, a display name of Alice gives the text "Aliceでログインしました".
            msg = loginType + "でログインしました";

            AppLogger.debug(TAG, "Toast : " + msg);

            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        } else {
            AppLogger.warn(TAG, "failed to load idToken of the login YID");
        }
    }
}
