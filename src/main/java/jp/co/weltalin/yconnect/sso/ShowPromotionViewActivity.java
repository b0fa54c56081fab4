/*
 * Shows a login promotion page built by LoginPageBuilder from the intent extras, and reports page
 * views and taps through the manager's notification when one is set. onCreate sets the layout and
 * sends the page-view event. On API 23 and above it also sets the status bar icon style, then
 * builds the HTML and loads it in setupWebView, which also stores the display time. The page sends
 * "login" or "skip" through alert(): the first one starts promotion login with code 1000 or closes
 * the screen, and a result for 1000 closes it too.
 */
package jp.co.weltalin.yconnect.sso;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.core.ult.UltEvent;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.web.LoginPageBuilder;

/**
 * ログインプロモーション画面を表示するActivity
 *
 */
public class ShowPromotionViewActivity extends Activity{

    private static final String logTag = ShowPromotionViewActivity.class.getSimpleName();

    private WebView webView;
    private String html;
    /**
     * Set in onCreate before sendUltPageView, which dereferences it.
     */
    private YJLoginManager loginManager;

    /**
     * Shared by "login" and "skip": whichever alert comes first takes effect, and later ones are
     * only confirmed.
     */
    private boolean loginStarted = false;

    /**
     * プロモーションページを閉じる
     */
    private void closeScreen() {
        finish();
    }

    /**
     * Nothing is sent when the manager has no notification; the name pairs passed in match the
     * links declared in sendUltPageView.
     */
    private void sendUltClick(String c, String pn) {
        if (loginManager.getNotification() != null) {
            loginManager.getNotification().emitUltClick(c, pn, "0");
        }
    }

    private void sendUltPageView() {
        if (loginManager.getNotification() == null) {
            return ;
        }
        // The parameters carry the promotion page name and whether a valid ID token exists. The
        // two events declare the skip link under nav and the login link under contents, each with
        // "0".
        HashMap<String, String> params = YConnectUlt.createUltParameter("promotion", YJLoginManager.hasValidIdToken(this));
        List<UltEvent> events = new ArrayList<>();
        UltEvent nav = new UltEvent("nav");
        nav.addLink("skip", "0");
        events.add(nav);

        UltEvent cont = new UltEvent("contents");
        cont.addLink("login", "0");
        events.add(cont);

        loginManager.getNotification().emitUltLinkData(params, events);
    }

    /**
     * ログインを開始する
     *
     */
    private void startLogin(){
        // Request code 1000 makes onActivityResult close this screen when the login returns.
        YJLoginManager.getInstance().startPromotionLogin(this, 1000);
    }

    @SuppressLint("SetJavaScriptEnabled")
    /**
     * htmlファイルの情報をもとにウェブビューを読込む
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupWebView(){

        WebViewClient webViewClient = new WebViewClient();

        // If the view is missing, the activity finishes before the display time is recorded.
        webView = findViewById(R.id.p);
        if ( webView == null ) {
            AppLogger.error(logTag, "webView is null");
            finish();
            return;
        }
        CookieUtil.setAcceptCookies(webView, true);
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message,final JsResult result) {
                AppLogger.debug(logTag, "onJsAlert:"+message);
                if (message.equals("login")){
                    if ( !loginStarted ) {
                        // ULTを送信してログインを開始する
                        loginStarted = true;
                        sendUltClick("contents", "login");
                        startLogin();
                    }
                } else if (message.equals("skip")){
                    if ( !loginStarted ) {
                        // ULTを送信して画面を閉じる
                        loginStarted = true;
                        sendUltClick("nav", "skip");
                        closeScreen();
                    }
                }
                // alertの呼び出しは無効化。
                result.confirm();
                return true;
            }
        });
        webView.resumeTimers();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The asset base URL lets relative references in the built page resolve against the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html,
                "text/html", "utf-8", null);

        LoginDataStore store = new LoginDataStore(getApplicationContext());
        String currentTime = String.valueOf(System.currentTimeMillis());
        AppLogger.debug(logTag, "currentTime : " + currentTime);
        // Stores the display time as the decimal string of System.currentTimeMillis().
        store.setLoginPromotionDisplayTime(currentTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ( requestCode == 1000 ) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.h);
        loginManager = YJLoginManager.getInstance();
        sendUltPageView();

        AppLogger.info(logTag, "Request promotion login.");

        Bundle metaData = getIntent().getExtras();
        // The light status bar flag exists from API 23, so older versions leave the window flags
        // untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CustomizeViewInfo info = (CustomizeViewInfo)metaData.getSerializable("customViewInfo");
            int flag = getWindow().getDecorView().getSystemUiVisibility();

            // Without a customViewInfo extra, a default CustomizeViewInfo decides the icon style.
            if (info == null) {
                info = new CustomizeViewInfo();
                AppLogger.info(logTag, "Uncustomized view.");
            }

            // When true, SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is set, which gives dark icons on a light
            // bar; when false, only that bit is cleared and every other bit keeps the value read
            // above.
            if (info.isVisible()) {
                flag = flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flag = flag & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }

        try {
            // If building the page throws, the activity finishes without showing anything.
            html = LoginPageBuilder.buildLoginPage(getApplicationContext(), metaData);
            setupWebView();
        } catch (IOException e) {
            finish();
        }
    }

    /**
     * アプリ起動時と、ホームキー/アプリ切り替え等のバックグランドアプリからアプリが復帰した場合に呼び出される。
     */
    @Override
    protected void onResume() {
        super.onResume();
        // WebViewのタイマーを再開
        if ( webView != null ) {
            // resumeTimers applies to every WebView in the process.
            webView.resumeTimers();
        }
    }
}
