/*
 * Runs an authorization flow in a WebView: startAuthorization swaps the activity's layout,
 * configures the WebView and loads the given URI. Navigation callbacks watch for a URL under the
 * login manager's custom URI scheme, parse the first one into an AuthorizationResult and pass it
 * to the listener. After that, the redirectHandled flag makes the other callbacks stop or block
 * further loading and ignore errors. Load failures, SSL errors and a missing external app replace
 * the WebView with an error panel whose close link reports network_error. notifySuccess and
 * notifyError both end in release, which nulls the listener, so each start delivers at most one
 * outcome.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.data.util.NonceGenerator;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.LinearLayoutWithListener;
import jp.co.weltalin.yconnect.sso.ProgressMessageHandler;
import jp.co.weltalin.yconnect.sso.SslErrorPolicy;
import jp.co.weltalin.yconnect.sso.web.LoginUrl;
import jp.co.weltalin.yconnect.sso.web.NetworkUtil;
import jp.co.weltalin.yconnect.sso.web.UserAgentProvider;
import jp.co.weltalin.yconnect.util.AppLogger;

@SuppressLint({"SetJavaScriptEnabled"})
public class AuthorizationWebController {
    private static final String TAG = "e";
    private Activity activity;
    private AuthorizationListener callback;
    private YJLoginManager loginManager;
    private LinearLayoutWithListener linearLayout;
    private WebView webView;
    // Receives show and hide requests as messages 1 and 2 from the WebView callbacks. It is given
    // the activity in the constructor and loses it again in release.
    private ProgressMessageHandler messageHandler = new ProgressMessageHandler();
    // Once set, onPageFinished stops loading, shouldOverrideUrlLoading blocks every URL, and the
    // error callbacks return without showing the error view. Only startAuthorization clears it.
    private boolean redirectHandled = false;

    // Stays null until startAuthorization has found the view in the new layout.
    public WebView getWebView() {
        return this.webView;
    }

    public AuthorizationWebController(FragmentActivity fragmentActivity) {
        this.activity = fragmentActivity;
        this.messageHandler.setActivity(fragmentActivity);
    }

    // The activity must not have been released, because the first step replaces its content view.
    // If either required view is missing, the listener gets a null error code and nothing is
    // loaded. The clients and settings are all installed before loadUrl, so the first navigation
    // is already observed.
    public void startAuthorization(Uri uri, AuthorizationListener authorizationListener) {
        this.callback = authorizationListener;
        this.activity.setContentView(R.layout.f);
        this.loginManager = YJLoginManager.getInstance();
        // Cleared on every start so that the custom-scheme checks below act on the first redirect
        // of this load.
        this.redirectHandled = false;
        AppLogger.debug(TAG, "Authorization uri:" + uri.toString());
        this.webView = (WebView) this.activity.findViewById(R.id.j);
        if (this.webView == null) {
            AppLogger.error(TAG, "WebView is null");
            notifyError(null);
            return;
        }
        CookieUtil.setAcceptCookies(this.webView, true);
        this.linearLayout = (LinearLayoutWithListener) this.activity.findViewById(R.id.e);
        if (this.linearLayout == null) {
            AppLogger.error(TAG, "linearLayout is null");
            notifyError(null);
            return;
        }
        // On each rotation, the WebView timers are resumed 200 ms later on the main looper rather
        // than inside the rotation callback itself.
        this.linearLayout.setRotateListener(new LinearLayoutWithListener.RotateListener() {
            @Override
            public void onRotate(boolean z) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AuthorizationWebController.this.webView.resumeTimers();
                    }
                }, 200L);
            }
        });
        CookieUtil.setAcceptCookies(this.webView, true);
        this.webView.resumeTimers();
        this.webView.requestFocus(130);
        this.webView.getSettings().setUseWideViewPort(false);
        this.webView.setScrollBarStyle(0);
        this.webView.getSettings().setBuiltInZoomControls(false);
        this.webView.getSettings().setSaveFormData(false);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String dataStr) {
                if (dataStr.startsWith("https://login.weltalin.co.jp/config/login_verify2") || dataStr.startsWith("https://carrier.login.weltalin.co.jp/softbank/confirmation/yid")) {
                    webView.clearHistory();
                }
                if (dataStr.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/grant")) {
                    webView.stopLoading();
                }
                if (AuthorizationWebController.this.redirectHandled) {
                    webView.stopLoading();
                }
            }

            @Override
            public void onPageStarted(WebView webView, String dataStr, Bitmap bitmap) {
                String customUriScheme = AuthorizationWebController.this.loginManager.getCustomUriScheme();
                if (customUriScheme != null && dataStr.startsWith(customUriScheme) && !AuthorizationWebController.this.redirectHandled) {
                    AuthorizationWebController.this.redirectHandled = true;
                    try {
                        // The state from NonceGenerator is passed to the parser together with the
                        // scheme. If the parser throws an AuthorizationException, its error code
                        // is sent to the listener instead of a result.
                        String generate = NonceGenerator.getState();
                        AuthorizationResult parseAuthorizationResult = AuthorizationFragment.parseAuthorizationResult(Uri.parse(dataStr), customUriScheme, generate);
                        AuthorizationWebController.this.notifySuccess(parseAuthorizationResult);
                    } catch (AuthorizationException e) {
                        AuthorizationWebController.this.notifyError(e.getError());
                    }
                }
            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                if (AuthorizationWebController.this.redirectHandled) {
                    return;
                }
                AuthorizationWebController.this.showErrorView(NetworkUtil.isOnline(AuthorizationWebController.this.activity.getApplicationContext()) ? 999 : 0);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                Integer num;
                if (AuthorizationWebController.this.redirectHandled) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    num = Integer.valueOf(webResourceError.getErrorCode());
                } else {
                    num = null;
                }
                AppLogger.warn(AuthorizationWebController.TAG, "Received Error: errorCode=" + num + " url=" + webResourceRequest.getUrl());
                if (webResourceRequest.isForMainFrame()) {
                    AuthorizationWebController.this.showErrorView(NetworkUtil.isOnline(AuthorizationWebController.this.activity.getApplicationContext()) ? 999 : 0);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                if (SslErrorPolicy.canProceedOnSslError(sslErrorHandler)) {
                    return;
                }
                if (AuthorizationWebController.this.redirectHandled) {
                    return;
                }
                if (sslError.hasError(4)) {
                    AuthorizationWebController.this.showErrorView(2);
                } else {
                    AuthorizationWebController.this.showErrorView(0);
                }
                AuthorizationWebController.this.hideProgress();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String dataStr) {
                if (AuthorizationWebController.this.redirectHandled) {
                    return true;
                }
                String customUriScheme = AuthorizationWebController.this.loginManager.getCustomUriScheme();
                if (customUriScheme != null && dataStr.startsWith(customUriScheme)) {
                    AppLogger.debug(AuthorizationWebController.TAG, "URI is customUriScheme.");
                    AuthorizationWebController.this.redirectHandled = true;
                    try {
                        String generate = NonceGenerator.getState();
                        AuthorizationResult parseAuthorizationResult = AuthorizationFragment.parseAuthorizationResult(Uri.parse(dataStr), customUriScheme, generate);
                        AuthorizationWebController.this.notifySuccess(parseAuthorizationResult);
                        return true;
                    } catch (AuthorizationException e) {
                        AuthorizationWebController.this.notifyError(e.getError());
                        return true;
                    }
                } else if (!dataStr.startsWith("http:") && !dataStr.startsWith("https:")) {
                    try {
                        AuthorizationWebController.this.openExternalUrl(dataStr);
                        return true;
                    } catch (ActivityNotFoundException unused) {
                        AuthorizationWebController.this.redirectHandled = true;
                        AppLogger.warn(AuthorizationWebController.TAG, "OTP app is not installed.");
                        AuthorizationWebController.this.showErrorView(1);
                        return super.shouldOverrideUrlLoading(webView, dataStr);
                    }
                } else {
                    // LoginUrl classifies the URL. Anything outside the web login opens externally
                    // and never loads in this WebView.
                    LoginUrl loginUrl = new LoginUrl(dataStr);
                    if (!loginUrl.isWebLoginUrl()) {
                        AuthorizationWebController.this.openExternalUrl(dataStr);
                        return true;
                    } else if (loginUrl.isErrorPage()) {
                        AuthorizationWebController.this.redirectHandled = true;
                        // The login error page ends the flow with passport_error instead of being
                        // displayed.
                        AuthorizationWebController.this.notifyError("passport_error");
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(webView, dataStr);
                    }
                }
            }
        });
        // Progress 100 hides the indicator and every other value shows it. Both go through the
        // message handler rather than touching views directly.
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                if (i == 100) {
                    AuthorizationWebController.this.hideProgress();
                } else {
                    AuthorizationWebController.this.showProgress();
                }
            }
        });
        this.webView.getSettings().setUserAgentString(UserAgentProvider.buildUserAgent(this.activity));
        this.webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also clears cached files on disk, so every flow fetches its pages fresh.
        this.webView.clearCache(true);
        this.webView.requestFocus(130);
        this.webView.getSettings().setUseWideViewPort(false);
        // Called last so that cookies, clients, the user agent and JavaScript are all set before
        // the first request.
        this.webView.loadUrl(uri.toString());
    }

    // Drops the listener and activity references and detaches the rotate listener. Any notify call
    // after this finds a null callback and skips the listener.
    private void release() {
        LinearLayoutWithListener linearLayoutWithListener = this.linearLayout;
        if (linearLayoutWithListener != null) {
            linearLayoutWithListener.clearRotateListener();
        }
        this.callback = null;
        this.activity = null;
        this.messageHandler.setActivity(null);
    }

    // The code may be null (a missing view), network_error, passport_error, or one taken from an
    // AuthorizationException. The listener runs before release clears it.
    private void notifyError(String str) {
        AuthorizationListener authorizationListener = this.callback;
        if (authorizationListener != null) {
            authorizationListener.onAuthorizationError(str);
        }
        release();
    }

    // Mirrors notifyError. The listener runs first, then release, so no second outcome reaches it.
    private void notifySuccess(AuthorizationResult authorizationResult) {
        AuthorizationListener authorizationListener = this.callback;
        if (authorizationListener != null) {
            authorizationListener.onAuthorizationResult(authorizationResult);
        }
        release();
    }

    // Error types: 0 generic, 1 OTP app missing, 2 date/time (SSL) problem, 999 alternate network message
    @SuppressLint({"SetTextI18n"})
    private void showErrorView(int i) {
        // Each call hides the WebView, shows the panel and sets the close link to report
        // network_error, whatever the type. For an unrecognised type, the panel appears with its
        // texts unchanged. The action button is set up only for types 1 and 2.
        View findViewById = this.activity.findViewById(R.id.l);
        TextView textView = (TextView) this.activity.findViewById(R.id.d);
        TextView textView2 = (TextView) this.activity.findViewById(R.id.c);
        Button button = (Button) this.activity.findViewById(R.id.b);
        TextView textView3 = (TextView) this.activity.findViewById(R.id.k);
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthorizationWebController.this.notifyError("network_error");
            }
        });
        this.webView.setVisibility(View.GONE);
        findViewById.setVisibility(View.VISIBLE);
        if (i == 0) {
            textView.setText(R.string.f);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(R.string.e);
        } else if (i != 1) {
            if (i != 2) {
                if (i != 999) {
                    return;
                }
                textView.setText(R.string.h);
                textView2.setVisibility(View.VISIBLE);
                textView2.setText(R.string.i);
                return;
            }
            textView.setText(R.string.c);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(R.string.b);
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.a);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the system date settings in a new task so the user can correct the
                    // clock behind the SSL date error.
                    Intent intent = new Intent();
                    intent.setAction("android.settings.DATE_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AuthorizationWebController.this.activity.startActivity(intent);
                }
            });
        } else {
            textView.setText(R.string.g);
            button.setVisibility(View.VISIBLE);
            button.setText(R.string.d);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens the OTP app's store page. When no app handles market links, a
                        // short toast is shown instead.
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse("market://details?id=jp.co.weltalin.android.yjotp"));
                        AuthorizationWebController.this.activity.startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(AuthorizationWebController.this.activity.getApplicationContext(), "Google Play\u30b9\u30c8\u30a2\u3092\u6709\u52b9\u5316\u3057\u3066\u304f\u3060\u3055\u3044\u3002", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    // startActivity throws ActivityNotFoundException when no app handles the URI.
    // shouldOverrideUrlLoading catches it only in its non-http(s) branch.
    private void openExternalUrl(String str) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        this.activity.startActivity(intent);
    }

    // Message 1 shows the progress indicator and message 2 hides it. The handler applies them to
    // the activity it was given.
    private void showProgress() {
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(1));
    }

    private void hideProgress() {
        this.messageHandler.sendMessage(this.messageHandler.obtainMessage(2));
    }
}
