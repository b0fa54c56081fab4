/*
 * Shows the account selection page, built by LoginPageBuilder from the intent extras, in a WebView
 * and returns the choice to the caller. The page reports a choice through a JavaScript alert whose
 * message is "login_src" or "login_dst". The first such alert finishes the activity with RESULT_OK
 * and the chosen id and yid. If the page cannot be built, the activity finishes with
 * RESULT_CANCELED and an empty bundle.
 */
package jp.co.weltalin.yconnect.sso.deeplink;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;
import jp.co.weltalin.yconnect.sso.web.LoginPageBuilder;
import jp.co.weltalin.yconnect.util.AppLogger;

public class ShowUserSelectViewActivity extends Activity {

    private static final String TAG = ShowUserSelectViewActivity.class.getSimpleName();

    private WebView webView;
    /**
     * Stops a second alert from finishing again. It is never reset, so only the first choice
     * counts.
     */
    private boolean selectionMade = false;

    /**
     * The result always carries an intent, so the caller receives non-null data from this path.
     */
    private void finishWithResult(int resultCode, Bundle extras) {
        Intent data = new Intent();
        data.putExtras(extras);
        setResult(resultCode, data);
        finish();
    }

    private void finishWithSelection(String id, String usedAliasKey, String usedYidKey) {
        // The bundle holds "id" plus the yid copied under its own key, for example "yid_src" for
        // the web user. With no launching intent, only "id" is set.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        final Intent intent = getIntent();
        if(intent != null) {
            bundle.putString(usedYidKey, intent.getStringExtra(usedYidKey));
        }
        finishWithResult(Activity.RESULT_OK, bundle);
    }

    private void finishWithDstUser() {
        finishWithSelection(
                "dst_alias", "alias_dst",
                "yid_dst");
    }

    private void finishWithSrcUser() {
        finishWithSelection(
                "src_alias", "alias_src",
                "yid_src");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadHtml(String html) {
        WebViewClient webViewClient = new WebViewClient();

        webView = (WebView) findViewById(R.id.p);
        // Finishing without setResult gives the caller RESULT_CANCELED with null data, which
        // DeepLinkLoginActivity treats as leaving without a choice.
        if (webView == null) {
            AppLogger.error(TAG, "webView is null");
            finish();
            return;
        }

        CookieUtil.setAcceptCookies(webView, true);

        webView.clearCache(true); // onCreate時に毎回クリアする
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // Alerts are the page's only channel back. Each alert is confirmed and the method returns
        // true, so no dialog is shown.
        webView.setWebChromeClient(
            new WebChromeClient() {
                @Override
                public boolean onJsAlert(
                    WebView view, String url, String message, JsResult result) {
                    AppLogger.debug(TAG, "onJsAlert:" + message);

                    // Messages other than these two are only confirmed.
                    if (message.equals("login_src")) {
                        if (!selectionMade) {
                            selectionMade = true;
                            finishWithSrcUser();
                        }
                    } else if (message.equals("login_dst")) {
                        if (!selectionMade) {
                            selectionMade = true;
                            finishWithDstUser();
                        }
                    }

                    result.confirm();
                    return true;
                }
            });
        // JavaScript must be on for the page to raise its alerts.
        webView.getSettings().setJavaScriptEnabled(true);
        // WebView timers are shared by every WebView in the process; resuming them here and in
        // onResume keeps the page's scripts running.
        webView.resumeTimers();

        // The asset base URL lets relative references in the generated HTML resolve to the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.h);

        Bundle param = getIntent().getExtras();
        // From API 23, the light-status-bar flag (dark icons) is set when isVisible is true and
        // cleared otherwise. Missing view info falls back to a default CustomizeViewInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CustomizeViewInfo customizeViewInfo =
                    (CustomizeViewInfo) param.getSerializable(
                        "customViewInfo");
            if (customizeViewInfo == null) {
                customizeViewInfo = new CustomizeViewInfo();
                AppLogger.info(TAG, "Uncustomized view.");
            }

            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();

            if (customizeViewInfo.isVisible()) {
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        String html;
        try {
            html = LoginPageBuilder.buildSwitchPage(getApplicationContext(), param);
            loadHtml(html);
        } catch (IOException ioe) {
            finishWithResult(Activity.RESULT_CANCELED, new Bundle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
