/*
 * Opens the account sign-up page in an SSO login WebView and passes an authorization request URI
 * as the page's return target, then reports the outcome through finishLogin. Before building the
 * handler, onCreate makes sure YJLoginManager has a nonce. If none is set, it reads shared data
 * asynchronously and copies the stored ID token into the nonce. The handler is built either way,
 * and back presses walk the WebView history before falling to the default.
 */
package jp.co.weltalin.yconnect.sso;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sso.shareddata.GetCallback;
import jp.co.weltalin.yconnect.sso.shareddata.GetSharedData;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationUriBuilder;

/**
 * Yahoo! JAPAN アカウント新規作成ページを表示してログインするためのActivity
 *
 */
public class RegisterNewAccountActivity extends BaseSsoLoginActivity {

    /**
     * Null until onCreate or its shared-data callback creates it, which is why onKeyUp checks it.
     */
    private SsoLoginHandler loginHandler;

    private Uri buildRegisterUri() {
        // アカウント作成後に遷移する認可リクエストのUri
        String applicationName = "";
        // Built with an empty application name and REQUEST_LOGIN, and sent below as the ".last"
        // query value.
        final String callbackUri = AuthorizationUriBuilder.buildDefaultAuthorizationUri(applicationName, getLoginTypeDetail()).toString();

        // Yahoo! JAPAN アカウント新規作成ページを表示するUri
        Uri.Builder builder = new Uri.Builder();
        // Only the scheme, authority and path are taken from this parsed URI; the query is built
        // fresh from the parameters below.
        final Uri uri = Uri.parse("https://account.edit.weltalin.co.jp/signup");
        builder.scheme(uri.getScheme());
        builder.authority(uri.getAuthority());
        builder.path(uri.getPath());
        builder.appendQueryParameter(".src", "yconnectv2");
        builder.appendQueryParameter(".last", callbackUri);
        builder.appendQueryParameter(".display", "inapp");
        builder.appendQueryParameter("ckey", YJLoginManager.getInstance().getClientId());

        return builder.build();
    }

    @Override
    public void onLoginSuccess() {
        // ログイン完了を通知
        finishLogin(true, true);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.REQUEST_LOGIN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(YJLoginManager.getInstance().getNonce())) {
            loginHandler = new SsoLoginHandler(this, this, "", getLoginTypeDetail());
            loginHandler.loadAuthorization(buildRegisterUri());
        }
        else {
            new GetSharedData(getApplicationContext()).start(new GetCallback() {
                @Override
                public void onResult(SharedData data) {
                    // Missing shared data or an empty ID token leaves the nonce unset, but the
                    // sign-up page still loads.
                    if (data == null || TextUtils.isEmpty(data.getIdToken())) {
                        // 何もしない
                    } else {
                        YJLoginManager.getInstance().setNonce(data.getIdToken());
                    }
                    loginHandler = new SsoLoginHandler(RegisterNewAccountActivity.this, RegisterNewAccountActivity.this, "", getLoginTypeDetail());
                    loginHandler.loadAuthorization(buildRegisterUri());
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (loginHandler != null) {
            WebView webView = loginHandler.getWebView();
            // Back is consumed only when the WebView can go back; otherwise default handling runs.
            if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLoginError(YJLoginException e) {
        // エラーを通知
        finishLogin(true, false);
    }
}
