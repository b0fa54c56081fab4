/*
 * Runs account-selection login in an SSO WebView using the "select_account" value and
 * LOGIN_ANOTHER_ACCOUNT. It reports through finishLogin, or through finishLoginWithMessage when a
 * URL comes back. The handler is created and started in onPostCreate.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * アカウント選択画面を表示して Login するためのActivity.
 *
 */
public class SelectAccountLoginActivity extends BaseSsoLoginActivity {

    private SsoLoginHandler loginHandler;

    @Override
    public void onLoginSuccess() {
        // ログイン完了を通知
        finishLogin(true, true);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.LOGIN_ANOTHER_ACCOUNT;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Assumes onPostCreate has already created loginHandler; back goes through WebView history
        // first.
        WebView webView = loginHandler.getWebView();
        if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // 認可処理を開始
        loginHandler = new SsoLoginHandler(this, this, "select_account", getLoginTypeDetail());
        // The yid is taken from the EXTRA_SERVICE_URL intent extra and is null when that extra is
        // absent.
        loginHandler.setYid(getIntent().getStringExtra("jp.co.weltalin.yconnect.EXTRA_SERVICE_URL"));
        loginHandler.startAuthorization();
    }

    @Override
    public void onLoginError(YJLoginException e) {
        // エラーを通知
        finishLogin(true, false);
    }

    @Override
    public void onLoginSuccessWithUrl(String url) {
        // RESULT_OK is set before finishing so the caller receives success along with the URL.
        setResult(Activity.RESULT_OK);
        // ログイン完了を通知
        finishLoginWithMessage(true, true, url);
    }
}
