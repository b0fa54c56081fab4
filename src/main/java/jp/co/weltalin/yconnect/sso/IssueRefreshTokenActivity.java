/*
 * Runs an SSO authorization of type REFRESH_TOKEN_LOGIN through SsoLoginHandler, taking a service
 * URL, prompt and result mode from the intent that createIntent builds. The handler reports back
 * through onLoginSuccess, onLoginSuccessWithUrl or onLoginError. In result mode each outcome,
 * failure included, is wrapped in a LoginResult, stored in the launching intent under
 * "login_result" and returned with RESULT_OK. Otherwise the base class finishLogin helpers end the
 * flow.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * 新規のrefresh_tokenを払い出するためのアクティビティー。
 *
 * Activity for issuing of fresh refresh_token
 *
 */
public final class IssueRefreshTokenActivity extends BaseSsoLoginActivity {
    public static final Companion Companion = new Companion();

    private SsoLoginHandler loginClient;
    /**
     * True when the caller wants a LoginResult returned through setResult; read from the intent
     * and false when the extra is absent.
     */
    private boolean handleActivityResult;

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REFRESH_TOKEN_LOGIN;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        String serviceUrl = getIntent().getStringExtra("service_url");
        handleActivityResult = getIntent().getBooleanExtra("is_handle_activity_result", false);
        String promptExtra = getIntent().getStringExtra("prompt");
        // A missing prompt becomes the empty string, so the handler always receives a non-null
        // prompt.
        String prompt = promptExtra == null ? "" : promptExtra;

        loginClient = new SsoLoginHandler(this, this, prompt, getLoginTypeDetail());
        // The service URL extra is handed to the handler through setYid before authorization
        // starts.
        loginClient.setYid(serviceUrl);
        loginClient.startAuthorization();
    }

    @Override
    public void onLoginSuccessWithUrl(String serviceUrl) {
        if (handleActivityResult) {
            LoginResult.Success result = new LoginResult.Success(serviceUrl);
            getIntent().putExtra("login_result", result);
            // RESULT_OK is returned for failures as well, so callers must check whether the extra
            // is a Success or a Failure rather than rely on the result code.
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            finishLoginWithMessage(true, true, serviceUrl);
        }
    }

    @Override
    public void onLoginSuccess() {
        if (handleActivityResult) {
            LoginResult.Success result = new LoginResult.Success();
            getIntent().putExtra("login_result", result);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            // Here the first flag is true and the second reports the outcome: true on success,
            // false in onLoginError.
            finishLogin(true, true);
        }
    }

    @Override
    public void onLoginError(YJLoginException e) {
        if (handleActivityResult) {
            LoginResult.Failure result = new LoginResult.Failure(e);
            getIntent().putExtra("login_result", result);
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            finishLogin(true, false);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        WebView webView = loginClient.getWebView();

        // Back steps through the web view's history while it has one; otherwise the key gets
        // default handling.
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public static final Intent createIntent(Context context, String serviceUrl, boolean isHandleActivityResult, String prompt) {
        // Static shortcut so Java callers need not go through Companion.
        return Companion.createIntent(context, serviceUrl, isHandleActivityResult, prompt);
    }

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context, String serviceUrl, boolean isHandleActivityResult, String prompt) {
            Intent intent = new Intent(context, IssueRefreshTokenActivity.class);
            // These keys must match those read in onPostCreate; renaming one side silently yields
            // null or default values.
            intent.putExtra("service_url", serviceUrl);
            intent.putExtra("is_handle_activity_result", isHandleActivityResult);
            intent.putExtra("prompt", prompt);
            return intent;
        }
    }
}
