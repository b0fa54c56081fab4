/*
 * Shows a one-tap login page for the account whose token is stored on the device, and falls back
 * to OneTapLoginActivity when no usable token exists. onCreate posts the loading message and
 * onPostCreate asks GetSharedData for stored data. onResult then hides loading, reads the raw HTML
 * template and hands it to loadWebView, which fills in the placeholders and loads the page into a
 * WebView. The page talks back only through JavaScript alert messages caught in onJsAlert, and
 * every child activity started here uses request code 1000, whose result finishes this screen.
 */
package jp.co.weltalin.yconnect.sso;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.CommonUtils;
import jp.co.weltalin.yconnect.util.TokenHelper;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sso.logout.LogoutCallback;
import jp.co.weltalin.yconnect.sso.shareddata.DeleteCallback;
import jp.co.weltalin.yconnect.sso.shareddata.DeleteSharedData;
import jp.co.weltalin.yconnect.sso.shareddata.GetCallback;
import jp.co.weltalin.yconnect.sso.shareddata.GetSharedData;

/**
 * 端末に保存されたログイン情報をもとにワンタップ画面を表示するActivity
 */
public class OneTapLoginViewActivity extends FragmentActivity implements GetCallback {

    private static final String logTag = OneTapLoginViewActivity.class.getSimpleName();

    /**
     * Null until loadWebView finds it, which is why onKeyUp and onResume check it before use.
     */
    private WebView webView;
    /**
     * Holds the template text read in onResult; loadWebView overwrites it with the filled-in page,
     * so after one fill no placeholders remain in it.
     */
    private String html;
    /**
     * Assigned only in the branch of onResult that shows the page; startLogin and the delete flow
     * dereference it.
     */
    private YJLoginManager loginManager;
    /**
     * Set by the first "change" or "login" alert so repeated taps start at most one login; nothing
     * here resets it.
     */
    private boolean loginStarted = false;

    /**
     * Receives message codes 1 and 2; onResume attaches this activity and resumes it, onPause
     * pauses it, and onDestroy detaches the activity.
     */
    private ProgressMessageHandler handler = new ProgressMessageHandler();

    /**
     * Request code 1000 routes the result to onActivityResult, which closes this screen.
     */
    private void startLogin() {
        loginManager.startSelectAccountLogin(this, 1000);
    }

    /**
     * Posts message code 2, paired with the code 1 that showLoading sends from onCreate.
     */
    private void hideLoading() {
        handler.sendMessage(handler.obtainMessage(2));
    }

    /**
     * Returns the drawable as a data URI string so it can be inlined, because the page is loaded
     * from a string rather than from files.
     */
    private String getEncodedImage(int id) {
        return CommonUtils.getResourceAsDataUri(getApplicationContext(), id);
    }

    /**
     * Sends the stored token as "token" and the ID token as "snonce" (onResult passes them in that
     * order), then finishes at once instead of waiting for onActivityResult.
     */
    private void launchOneTapActivity(String response, String nonce) {
        Intent intent = new Intent(this, OneTapLoginActivity.class);
        intent.putExtra("token", response);
        intent.putExtra("snonce", nonce);
        startActivityForResult(intent, 1000);
        // 自身を終了
        finish();
    }

    private void showLoading() {
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Called with the data requested in onPostCreate. Missing data, an empty token or a token
     * whose subject cannot be read each lead to OneTapLoginActivity with code 1000; otherwise the
     * template is read and the page is built.
     */
    @Override
    public void onResult(SharedData data) {
        hideLoading();
        if (data == null || TextUtils.isEmpty(data.getToken())) {
            // 端末に適切な保存情報が無かった場合は OneTapLoginActivity を起動する
            Intent intent = new Intent(getApplicationContext(), OneTapLoginActivity.class);
            startActivityForResult(intent, 1000);
            return;
        }

        final String response = data.getToken();
        final String idToken = data.getIdToken();

        // Both subject and nonce come from getToken(), not getIdToken(); the ID token is only
        // passed on as the fourth argument of loadWebView.
        final String userId = TokenHelper.getIdTokenSubject(data.getToken());
        final String nonce = TokenHelper.getIdTokenNonce(data.getToken());

        if (userId == null) {
            // ユーザIDが空の場合は OneTapLoginActivity を起動
            Intent intent = new Intent(getApplicationContext(), OneTapLoginActivity.class);
            startActivityForResult(intent, 1000);
        } else {
            // トークンからユーザIDを取り出せる場合はワンタップ画面を表示
            AppLogger.debug(logTag, "UserId is " + userId);

            // YJLoginManager のインスタンス化
            loginManager = YJLoginManager.getInstance();

            // ログイン画面のレイアウトを読込み
            setContentView(R.layout.g);

            // ファイルを読み込みデータを取得
            InputStream in = getResources().openRawResource(R.raw.a);
            // Each line gets its newline back because readLine strips it, so a two-line template
            // "a","b" becomes "a\nb\n".
            StringBuilder outReason = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            try {
                String line = null;
                while((line = br.readLine()) != null){
                    outReason.append(line);
                    outReason.append("\n");
                }
                html = outReason.toString();
                in.close();
                br.close();
            } catch (IOException e) {
                // On a read error the method returns after logging, leaving the layout set but no
                // page loaded.
                AppLogger.error(logTag, "error=" + e.getMessage());
                return;
            }
            // ワンタップ画面のwebview表示
            loadWebView(userId, nonce, response, idToken);
        }
    }

    /**
     * onResult passes the token subject, the token nonce, the stored token and the ID token in
     * that order, so the ID token is what reaches OneTapLoginActivity as "snonce".
     */
    @SuppressLint("SetJavaScriptEnabled")
    /**
     * htmlファイルの情報をもとにウェブビューを読込む
     *
     * @param yid ログアウト時に使用するユーザID
     * @param snonce html の %yid に埋め込む値
     * @param response ワンタップログインに渡すトークン
     * @param snonce2 ワンタップログインに渡す snonce
     */
    public void loadWebView(String yid, String snonce, final String response, final String snonce2) {
        //CSS
        String css = CommonUtils.readStreamAsString(getResources().openRawResource(R.raw.d));

        // Longer placeholders are replaced before their prefixes: if %appsso_proceed ran first,
        // "%appsso_proceed_on" would turn into the plain proceed image followed by "_on". The
        // switch, delete and setting pairs follow the same order. replaceAll treats each
        // placeholder as a regular expression and each value as a replacement string.
        html = html.replaceAll("%yid", snonce)
                   .replaceAll("%css", css)
                   .replaceAll("%appsso_y129",  getEncodedImage(R.drawable.k))
                   .replaceAll("%appsso_logo", getEncodedImage(R.drawable.d))
                   .replaceAll("%appsso_proceed_on", getEncodedImage(R.drawable.f))
                   .replaceAll("%appsso_proceed", getEncodedImage(R.drawable.e))
                   .replaceAll("%appsso_switch_on", getEncodedImage(R.drawable.j))
                   .replaceAll("%appsso_switch", getEncodedImage(R.drawable.i))
                   .replaceAll("%appsso_delete_on", getEncodedImage(R.drawable.b))
                   .replaceAll("%appsso_delete", getEncodedImage(R.drawable.a))
                   .replaceAll("%appsso_setting_on", getEncodedImage(R.drawable.h))
                   .replaceAll("%appsso_setting", getEncodedImage(R.drawable.g));

        // Captured by the logout call inside the delete dialog's callbacks.
        final String userId = yid;

        WebViewClient webViewClient = new WebViewClient();

        webView = findViewById(R.id.o);
        // Layout g is set in onResult before this call; if it has no view with id o, the activity
        // closes.
        if ( webView == null ) {
            AppLogger.error(OneTapLoginViewActivity.logTag, "webView is null");
            finish();
            return;
        }
        CookieUtil.setAcceptCookies(webView, true);
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(webViewClient);
        // Alert messages from the page act as commands; a message that matches no case is ignored
        // but still confirmed.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AppLogger.debug(logTag, "onJsAlert:"+message);
                // html側からalertで通知されたメッセージに応じて処理します。
                switch ( message ) {
                    case "change":
                        if (!loginStarted) {
                            // 別のアカウントでログインを行う
                            loginStarted = true;
                            startLogin();
                        }
                        break;
                    // Not guarded by loginStarted, so each "delete" opens a new confirmation
                    // dialog.
                    case "delete":
                        AlertDialog.Builder builder = new AlertDialog.Builder(OneTapLoginViewActivity.this);
                        builder.setTitle("確認");
                        builder.setMessage("端末に保存されているログイン情報が削除されます。\nYahoo! JAPAN提供アプリでログインする際に再度IDおよびパスワードの入力が求められます。");
                        builder.setPositiveButton("削除する", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // token削除
                                new DeleteSharedData(getApplicationContext()).start(new DeleteCallback() {
                                    @Override
                                    public void onFinished() {
                                        // ログアウト
                                        final Context applicationContext = getApplicationContext();
                                        loginManager.logout(applicationContext, userId, new LogoutCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Intent intent = new Intent(applicationContext, OneTapLoginActivity.class);
                                                startActivityForResult(intent, 1000);
                                            }
                                            @Override
                                            public void onFailure() {
                                                Intent intent = new Intent(applicationContext, OneTapLoginActivity.class);
                                                startActivityForResult(intent, 1000);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // nop
                            } });
                        builder.setCancelable(true);
                        AlertDialog dialog2 = builder.create();
                        dialog2.show();
                        break;
                    case "login":
                        if (!loginStarted) {
                            loginStarted = true;
                            launchOneTapActivity(response, snonce2);
                        }
                        break;
                    // These cases answer the alert(isSet) call that onKeyUp injects when isSet is
                    // a boolean: "true" calls the page's tglSetting() and "false" closes the
                    // screen.
                    case "true":
                        webView.loadUrl("javascript:tglSetting()");
                        break;
                    case "false":
                        finish();
                        break;
                }
                // alertの呼び出しは無効化。
                result.confirm();
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Alerts only reach onJsAlert with JavaScript on, and the javascript: URLs in onKeyUp and
        // the "true" case need it too.
        webSettings.setJavaScriptEnabled(true);

        webView.resumeTimers();
        // The asset base URL lets relative references in the page resolve against the app's
        // assets; the images are already inlined as data URIs.
        webView.loadDataWithBaseURL("file:///android_asset/", html,
                "text/html", "utf-8", null);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug(logTag, "requestCode:"+requestCode+" resultCode:"+resultCode);
        // Every child started here uses 1000, so any of their results closes this screen whatever
        // resultCode is.
        if ( requestCode == 1000 ) {
            finish();
        }
    }

    /**
     * ローディング表示を開始する。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The matching hide message is posted in onResult after shared data has been read.
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps the handler from holding a destroyed activity.
        handler.setActivity(null);
    }

    /**
     * Activity の KeyUp イベント
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With no history left, back is routed to the page: it alerts isSet and onJsAlert
                // decides between tglSetting() and finish. Returning false without calling super
                // skips the default back handling; with no WebView the key falls through to super.
                if (webView != null && !webView.canGoBack()) {
                    // アプリを終了しない場合
                    webView.loadUrl("javascript:alert(isSet)");
                    return false;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.pause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Reads stored shared data with mode 2 and delivers it to onResult on this activity, after
        // onCreate has posted the loading message.
        new GetSharedData(getApplicationContext()).startWithMode(this, 2);
    }

    /**
     * アプリ起動時と、ホームキー/アプリ切り替え等のバックグランドアプリからアプリが復帰した場合に呼び出される。
     */
    @Override
    protected void onResume() {
        super.onResume();

        // WebViewのタイマーを再開
        if ( webView != null ) {
            // resumeTimers applies to every WebView in the process, not only this one.
            webView.resumeTimers();
        }
        handler.setActivity(this);
        handler.resume();
    }
}
