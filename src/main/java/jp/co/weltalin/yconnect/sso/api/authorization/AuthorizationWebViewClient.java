/*
 * Watches the hidden authorization WebView and reports at most one outcome to the listener. The
 * finished flag is set by the first of these: a redirect to the custom URI scheme, a reported
 * main-frame or SSL error, or the ten-second timeout. After that, later callbacks report nothing.
 * A redirect is parsed with the state saved by NonceGenerator, and success or failure then goes to
 * the listener, which is dropped afterwards.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.data.util.NonceGenerator;
import jp.co.weltalin.yconnect.sso.SslErrorPolicy;

class AuthorizationWebViewClient extends WebViewClient {

    private static final String TAG = AuthorizationWebViewClient.class.getSimpleName();
    private YJLoginManager loginManager = YJLoginManager.getInstance();
    /**
     * Reports a null error code only if nothing has finished the flow when the delay ends.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!finished) {
                finished = true;
                AppLogger.error(TAG, "An unexpected error or timeout erorr has occurred.");
                notifyError(null);
            }
        }
    };

    private AuthorizationListener listener;
    private boolean finished;

    public AuthorizationWebViewClient(AuthorizationListener listener) {
        this.listener = listener;
        this.finished = false;

        // new Handler() binds to the constructing thread's Looper, so the timeout runs on that
        // thread after 10000 ms.
        new Handler().postDelayed(timeoutRunnable, 10000);
    }

    /**
     * Unlike notifyError, this does not set finished; onPageStarted sets it before parsing.
     */
    private void notifySuccess(AuthorizationResult result) {
        this.listener.onAuthorizationResult(result);
        this.listener = null;
    }

    private void notifyError(String errorCode) {
        this.finished = true;
        this.listener.onAuthorizationError(errorCode);
        this.listener = null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // grantエンドポイントの読み込みはstopLoadingで停止する
        if (url.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/grant")) {
            view.stopLoading();
        }
        // Once the outcome has been reported, any page that still finishes loading is stopped.
        if (this.finished) {
            view.stopLoading();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String customUriScheme = loginManager.getCustomUriScheme();

        // customUriSchemeへのリダイレクトを検出したら認可レスポンスを解析する(customUriSchemeはnullの場合がある)
        if (customUriScheme != null && url.startsWith(customUriScheme) && !this.finished) {
            // Setting finished before parsing keeps the timeout and error callbacks from reporting
            // a second outcome.
            finished = true;

            try {
                String nonce = NonceGenerator.getState();

                AuthorizationResult result = AuthorizationFragment.parseAuthorizationResult(Uri.parse(url), customUriScheme, nonce);
                notifySuccess(result);
            } catch (AuthorizationException e) {
                notifyError(e.getError());
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (this.finished) { return; }
        notifyError(null);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (this.finished) { return; };
        // When SslErrorPolicy.canProceedOnSslError returns true, no error is reported.
        if (SslErrorPolicy.canProceedOnSslError(handler)) { return; }
        notifyError(null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.finished) { return; };
        // Failures of sub-resources are ignored; only the main page's failure ends the flow.
        if (!request.isForMainFrame()) { return; }
        notifyError(null);
    }
}
