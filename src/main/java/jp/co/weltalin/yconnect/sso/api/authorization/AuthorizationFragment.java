/*
 * Activity subclass that runs the authorization request in a hidden WebView and hands the outcome
 * to an AuthorizationListener. loadAuthorizationPage installs an AuthorizationWebViewClient, which
 * watches for the redirect to the custom URI scheme. On that redirect it calls
 * parseAuthorizationResult to build an AuthorizationResult. onCreate turns on cookie acceptance
 * beforehand.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.core.oauth2.HybridAuthorizationResponse;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.web.UserAgentProvider;

@SuppressLint("SetJavaScriptEnabled")

public class AuthorizationFragment extends FragmentActivity {

    private static final String TAG = AuthorizationFragment.class.getSimpleName();

    private AuthorizationListener listener;

    /**
     * Parsing and checks are delegated to HybridAuthorizationResponse, which throws
     * AuthorizationException on failure; the web client passes the saved state as requestNonce.
     */
    public static AuthorizationResult parseAuthorizationResult(
            Uri uri, String customUriScheme, String requestNonce
    ) throws AuthorizationException {

        HybridAuthorizationResponse response =
                new HybridAuthorizationResponse(uri, customUriScheme, requestNonce);
        String code = response.getCode();
        String idToken = response.getIdToken();
        String serviceUrl = response.getServiceUrl();
        return new AuthorizationResult(code, idToken, serviceUrl);
    }

    public AuthorizationFragment(AuthorizationListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public void loadAuthorizationPage(Activity activity, Uri uri) {
        activity.setContentView(R.layout.f);

        // The client is created before the WebView lookup, and its constructor already starts a
        // ten-second timeout.
        WebViewClient webViewClient = new AuthorizationWebViewClient(listener);

        WebView webView = activity.findViewById(R.id.j);
        if (webView == null) {
            AppLogger.error(TAG, "webView is null");
            listener.onAuthorizationError(null);
            return;
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        // Clearing the cache, disk files included, makes the authorization page load fresh.
        webView.clearCache(true);
        webView.getSettings().setUserAgentString(UserAgentProvider.buildUserAgent(activity));

        // WebViewを非表示にする
        webView.setVisibility(View.GONE);

        // The WebView is hidden, so the page never appears on screen; the result reaches the app
        // only through the listener.
        webView.loadUrl(uri.toString());
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Cookieをacceptするように設定
        WebView tmp = new WebView(
                this
        );
        // This WebView exists only to apply cookie acceptance and resume WebView timers; it is
        // never attached to a layout.
        CookieUtil.setAcceptCookies(tmp, true);
        tmp.resumeTimers();

    }

}
