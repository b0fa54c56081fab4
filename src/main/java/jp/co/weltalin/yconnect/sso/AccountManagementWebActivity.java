package jp.co.weltalin.yconnect.sso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.web.UserAgentProvider;

/**
 * The web page listing the devices registered for biometric login, shown in the app with the
 * login cookies. Back steps through the page history, then leaves (RESULT_CANCELED), after which
 * the caller offers to check the setting again.
 */
public final class AccountManagementWebActivity extends FragmentActivity {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, AccountManagementWebActivity.class);
        }
    }

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h);
        webView = findViewById(R.id.p);
        CookieUtil.setAcceptCookies(webView, true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(UserAgentProvider.buildUserAgent(this));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://account.edit.weltalin.co.jp/manage_auth_device");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
