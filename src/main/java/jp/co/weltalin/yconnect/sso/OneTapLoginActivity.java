/*
 * Tries a one-tap login from an ID token and snonce passed in the launching intent, falling back
 * to a regular SSO authorization when that cannot be used. SloginManager runs first and reports
 * through onSloginSuccess or onSloginError. Success starts SsoLoginHandler with prompt "none",
 * while a slogin error or missing input starts it with an empty prompt. If authorization then
 * reports interaction_required, another authorization with an empty prompt is started. Each
 * startLogin replaces loginClient, and onKeyUp and onDestroy act on whichever handler is current.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.slogin.SloginListener;
import jp.co.weltalin.yconnect.sso.slogin.SloginManager;

public class OneTapLoginActivity extends BaseSsoLoginActivity implements SloginListener {
    private static final String tag = OneTapLoginActivity.class.getSimpleName();

    SsoLoginHandler loginClient;

    private WebView getWebView() {
        SsoLoginHandler client = loginClient;
        if (client != null) {
            return client.getWebView();
        }
        return null;
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REQUEST_LOGIN;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        getApplicationContext();
        SloginManager slogin = new SloginManager();
        Intent intent = getIntent();
        String sharedIdToken = intent.getStringExtra("token");
        String sharedSnonce = intent.getStringExtra("snonce");

        // Both extras are needed; if either is missing, slogin is skipped and an authorization
        // with an empty prompt starts at once.
        if (sharedSnonce == null || sharedIdToken == null) {
            AppLogger.error(tag, "1tap fail. sharedIdToken is nothing.");
            startLogin("");
            return;
        }

        // Stores the snonce on the shared manager singleton before slogin begins.
        YJLoginManager
                .getInstance()
                .setNonce(sharedSnonce);

        slogin.setListener(this);
        slogin.startSlogin(this, sharedIdToken, sharedSnonce, getLoginTypeDetail());
    }

    @Override
    public void onSloginSuccess() {
        // prompt "none" requests authorization without user interaction, which is why
        // interaction_required is handled in onLoginError.
        startLogin("none");
    }

    @Override
    public void onSloginError(String code) {
        Toast.makeText(this, "ログインできませんでした", Toast.LENGTH_LONG).show();
        startLogin("");
    }

    @Override
    public void onLoginSuccess() {
        finishLogin(true, true);
    }

    @Override
    public void onLoginError(YJLoginException e) {
        // The user must interact, so authorization is restarted with an empty prompt instead of
        // ending the flow.
        if ("interaction_required".equals(e.getErrorCode())) {
            startLogin("");
            return;
        }
        finishLogin(true, false);
    }

    private void startLogin(String prompt) {
        // Each call builds a new handler and web view source, replacing the previous loginClient.
        loginClient = new SsoLoginHandler(this, this, prompt, getLoginTypeDetail());
        loginClient.startAuthorization();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            WebView wv = getWebView();

            if (wv == null) {
                // With no web view yet, the back key is reported unhandled without passing it to
                // the default handling.
                return false;
            }

            if (wv.canGoBack()) {
                View layout = findViewById(R.id.l);

                // While the view with id l is shown, back closes the activity instead of stepping
                // back through the history.
                if (layout == null || layout.getVisibility() != View.VISIBLE) {
                    wv.goBack();
                } else {
                    finish();
                }

                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // WebViewのメモリー解放
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        // The web view is detached from its parent, stopped, cleared and stripped of its clients
        // before destroy is called.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearHistory();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
    }
}
