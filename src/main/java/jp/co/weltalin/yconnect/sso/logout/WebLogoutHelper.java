/*
 * Signs the user out by loading a logout address in an offscreen WebView, unless the caller asks
 * for all cookies to be cleared, which reports success at once. A shared LogoutState and a 3000 ms
 * delayed Runnable race with the WebViewClient's callbacks. Whichever path first sees the state
 * unfinished marks it finished, so at most one result reaches the callback. Reaching the
 * completion address reports success, while a main-frame load error or a refused SSL error reports
 * failure. On timeout the result depends on whether the user still counts as logged in. Cookies
 * are flushed after success and after timeout.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sso.SslErrorPolicy;

/**
 * WebViewを利用し、ログアウト処理を行うためのヘルパクラス.
 */
public final class WebLogoutHelper {

    /**
     * ログアウト
     *
     * @param context  アプリケーションのコンテキスト
     * @param callback ログアウト結果を受け取るコールバック
     */
    public static void logout(final Context context, final LogoutCallback callback) {
        // Always takes the WebView path and never the clear-all shortcut.
        logoutInternal(context, callback, false);
    }

    /**
     * ログアウト処理を行う.
     *
     * @param context     アプリケーションのコンテキスト
     * @param callback    ログアウト結果を受け取るコールバック
     * @param allCookieClear Cookieを全て削除するかどうか
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void logoutInternal(final Context context, final LogoutCallback callback, final boolean allCookieClear) {
        if (allCookieClear) {
            // Clearing every cookie counts as a completed logout without any network request.
            CookieUtil.clearAllCookies(context);
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        // A new state object for each call keeps two logouts from sharing one flag.
        final LogoutState state = new LogoutState();
        state.setFinished(false);

        final WebView webView = new WebView(context);

        // The load runs with cookies accepted and an empty cache, so the request carries the
        // current cookies and no cached response is reused.
        CookieUtil.setAcceptCookies(webView, true);
        // resumeTimers restarts the process-wide WebView timers in case they were paused
        // elsewhere, which would stall page scripts.
        webView.resumeTimers();
        webView.clearCache(true);

        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!state.isFinished()) {
                    // タイムアウト時
                    state.setFinished(true);
                    webView.stopLoading();
                    // On timeout the result comes from YJLoginManager.isLoggedIn rather than from
                    // the page: still logged in is a failure, anything else is a success.
                    if (YJLoginManager.isLoggedIn(context)) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    CookieUtil.flushCookies();
                }
            }
        };

        final Handler handler = new Handler();
        // The Handler binds to the calling thread's looper, so logout must be called on a thread
        // that has one, such as the main thread.
        handler.postDelayed(runnable, 3000);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A redirect to the completion address counts as success; removing the timeout
                // also keeps it from calling stopLoading later.
                if (url.startsWith("https://m.weltalin.co.jp/done") && !state.isFinished()) {
                    handler.removeCallbacks(runnable);
                    state.setFinished(true);

                    if (callback != null) {
                        // ログアウト処理が無事完了したので成功を返す
                        callback.onSuccess();
                    }

                    CookieUtil.flushCookies();
                }

                // The default returns false, so the WebView goes on to load the address itself.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The request-based variant delegates to the string variant so that both share one
                // check.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Same check as in shouldOverrideUrlLoading, so success is caught even if the page
                // starts without passing through that method; whichever runs first reports.
                if (url.startsWith("https://m.weltalin.co.jp/done") && !state.isFinished()) {
                    handler.removeCallbacks(runnable);
                    state.setFinished(true);

                    if (callback != null) {
                        // ログアウト処理が無事完了したので成功を返す
                        callback.onSuccess();
                    }
                    CookieUtil.flushCookies();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This variant removes the timeout before the finished check, which has no further
                // effect once a result was already reported.
                handler.removeCallbacks(runnable);
                if (state.isFinished()) {
                    return;
                }
                state.setFinished(true);

                if (callback != null) {
                    // 例外発生したので失敗を返す
                    callback.onFailure();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Subresource failures such as an image are ignored; only a main-frame failure
                // ends the logout.
                if (!request.isForMainFrame() || state.isFinished()) {
                    return;
                }

                handler.removeCallbacks(runnable);
                state.setFinished(true);

                if (callback != null) {
                    // 例外発生したので失敗を返す
                    callback.onFailure();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
                // When the policy returns true this method reports nothing, and the result is left
                // to the other paths.
                if (!SslErrorPolicy.canProceedOnSslError(sslErrorHandler)) {
                    // SSL通信ができない場合はエラーを返す
                    handler.removeCallbacks(runnable);
                    if (state.isFinished()) {
                        return;
                    }
                    state.setFinished(true);
                    if (callback != null) {
                        // SSLの証明書エラーが発生したので失敗を返す
                        callback.onFailure();
                    }
                }
            }
        });

        // Loading starts only after the client and the timeout are in place, so no early event is
        // missed.
        String logout_url = buildLogoutUrl();
        webView.loadUrl(logout_url);
    }

    /**
     * The result has host login.weltalin.co.jp, path config/login and the query .src=yconnect,
     * ckey=<client ID>, logout=1 and .direct=1. appendQueryParameter encodes each value.
     */
    private static String buildLogoutUrl() {
        Uri domain = Uri.parse("https://login.weltalin.co.jp");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(domain.getScheme());
        builder.authority(domain.getAuthority());
        builder.path("config/login");
        builder.appendQueryParameter(".src", "yconnect");
        // Read from the manager on each call, so the client ID must be configured before logout
        // runs.
        builder.appendQueryParameter("ckey", YJLoginManager.getInstance().getClientId());
        builder.appendQueryParameter("logout", "1");
        builder.appendQueryParameter(".direct", "1");

        return builder.build().toString();
    }

    /**
     * A mutable holder lets the anonymous Runnable and WebViewClient, which can capture only final
     * locals, share and change one flag.
     */
    private static class LogoutState {
        private boolean finished;

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(final boolean finished) {
            this.finished = finished;
        }
    }
}
