/*
 * Logs in the user carried by a deep-link token. onPostCreate reads the token, snonce and force
 * flag, then checkAccountAndLogin compares the token's user with the app's logged-in user. With no
 * valid login, or when forced, the slogin loader starts at once; with the same user, the activity
 * finishes. With a different user, ShowUserSelectViewActivity opens under request 200 and the
 * choice is acted on. A successful slogin refreshes the nonce and starts authorization with prompt
 * "none", which is retried with an empty prompt on interaction_required. Most failures start an
 * invisible logout under request 201, whose result ends the activity.
 */
package jp.co.weltalin.yconnect.sso.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.core.ult.UltEvent;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.BaseSsoLoginActivity;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.SsoEventEmitter;
import jp.co.weltalin.yconnect.sso.SsoLoginHandler;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.shareddata.GetCallback;
import jp.co.weltalin.yconnect.sso.shareddata.GetSharedData;
import jp.co.weltalin.yconnect.sso.slogin.SloginListener;
import jp.co.weltalin.yconnect.sso.slogin.SloginLoaderCallbacks;
import jp.co.weltalin.yconnect.util.AppLogger;

public class DeepLinkLoginActivity extends BaseSsoLoginActivity implements SloginListener {
    private static final String TAG8 =
            DeepLinkLoginActivity.class.getSimpleName();

    private YJLoginManager loginManager;
    private SsoLoginHandler ssoLoginHelper;
    private UltLogger ultLogger;

    /**
     * dlToken and snonce survive recreation through onSaveInstanceState. forceFlag is not saved,
     * so it is false after recreation.
     */
    private String dlToken;
    private String snonce;
    private boolean forceFlag;

    private void startSsoLoginNone() {
        startSsoLogin("none");
    }

    /**
     * Bundle keys read by SloginLoaderCallbacks. Loader id 0 matches the destroyLoader(0) calls in
     * both slogin callbacks.
     */
    private void startLoader() {
        Bundle bundle = new Bundle();
        bundle.putString("idToken", dlToken);
        bundle.putString("snonce", snonce);
        bundle.putString("loginType", "deeplink");
        bundle.putString(
            "redirectUri", loginManager.getCustomUriScheme());
        bundle.putString("clientId", loginManager.getClientId());
        bundle.putString("sdk", YJLoginManager.getVersion());
        bundle.putSerializable("loginTypeDetail", getLoginTypeDetail());
        bundle.putInt("version", 2);

        SloginLoaderCallbacks sloginLoaderCallbacks =
                new SloginLoaderCallbacks(getApplicationContext(), this);
        // If a loader with id 0 already exists, initLoader reuses it rather than starting a new
        // one.
        LoaderManager.getInstance(this).initLoader(0, bundle, sloginLoaderCallbacks);
    }

    private void checkAccountAndLogin() {
        // 現在ログイン中のAPPユーザーのIDTokenを取得する
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        IdToken appUserIdToken = secureLoginStore.getLoginIdToken(getApplicationContext());
        DeepLinkToken dlUserIdToken;
        // A token that does not split into three parts, or whose payload fails to decode, ends the
        // login here.
        try {
            dlUserIdToken  = new DeepLinkToken(dlToken);
        }
        catch (IdTokenException e) {
            AppLogger.info(TAG8, e.getMessage());
            // ログインの失敗
            finishLogin(true, false);
            return;
        }

        // The two users are compared only when the app holds a valid ID token. The app token is
        // read above regardless, but it is only used in this branch.
        if (YJLoginManager.hasValidIdToken(this)) {
            // APPユーザーとディープリンクのユーザのIDを比較する
            if (!DeepLinkUserCheck.isDifferentUser(appUserIdToken, dlUserIdToken)) {
                // APPユーザーとディープリンクユーザーIDが同じ場合は何もしない
                AppLogger.info(TAG8,
                        "App userID equals DeepLink userID. Therefore, do nothing");
                ultLogger.log("compare", "same");
                // ログインの終了
                finishLogin(true, false);
            } else  {
                // 異なる場合
                 if (!forceFlag) {
                     // 選択画面をだす
                     AppLogger.info(TAG8, "App userID is different from DeepLink userID.");
                     ultLogger.log("compare", "different");
                     // src is the deep-link user and dst is the app user. These names match the
                     // "_src" and "_dst" extras returned by the selection screen.
                     final String alias_src = dlUserIdToken.getAlias();
                     final String yid_src = dlUserIdToken.getUserId();
                     final String alias_dst = appUserIdToken.getDisplayName();
                     final String yid_dst = appUserIdToken.getYid();

                     showUserSelect(alias_dst, yid_dst, alias_src, yid_src);
                 } else {
                     AppLogger.info(TAG8, "Force DeepLink using DeepLink userID.");
                     ultLogger.log("force", "different");
                     // Forced mode logs in the different deep-link user without asking.
                     startLoader();
                 }
            }
        } else {
            ultLogger.log("compare", "none");
            // ログインしていない場合は、選択画面をスキップする
            AppLogger.info(TAG8, "App user is not login.");
            startLoader();
        }
    }

    private WebView getWebView() {
        // Null until startSsoLogin has created a handler.
        return (ssoLoginHelper != null) ? ssoLoginHelper.getWebView() : null;
    }

    /**
     * Both values must be non-null and nonempty; for example, an empty dlToken fails the check.
     */
    private boolean isValidToken(String dltoken, String snonce) {
        return dltoken != null && snonce != null
                && dltoken.length() != 0 && snonce.length() != 0;
    }

    /**
     * Returns false when no notification emitter is set. Otherwise it returns true only if
     * emitCheckYid gave Boolean.TRUE, so a null answer counts as false. The click event is emitted
     * whatever the check returns.
     */
    private boolean recordLoginFlag(
        String encodedYid, boolean handle_redir_flg, String ultLogId, String ultBtnType) {
        if (loginManager.getNotification() == null) {
            return false;
        }
        boolean result =
                Boolean.TRUE.equals(loginManager.getNotification().emitCheckYid(encodedYid, handle_redir_flg));
        loginManager.getNotification().emitUltClick(ultLogId, ultBtnType, "0");
        return result;
    }

    /**
     * Sends one "contents" event with the links "dllogin" and "skip", which match the button types
     * that recordLoginFlag later reports.
     */
    private void sendSelectionUlt() {
        if (loginManager.getNotification() == null) {
            return;
        }

        // 選択画面のUltパラメータを構築
        HashMap<String, String> common = YConnectUlt.createUltParameter(
                "select", YJLoginManager.hasValidIdToken(this));
        // CONTENT(表示画面)のUltパラメータを構築
        UltEvent content = new UltEvent("contents");
        content.addLink("dllogin", "0");
        content.addLink("skip", "0");

        // Ultパラメータを送出
        List<UltEvent> ultEventContents = new ArrayList<UltEvent>();
        ultEventContents.add(content);
        loginManager.getNotification().emitUltLinkData(common, ultEventContents);
    }

    /**
     * Reached when the invisible logout under request 201 returns. Both arguments are ignored.
     */
    private void onSelectionAborted(int requestCode, Intent data) {
        // ログインの終了
        finishLogin(true, true);
    }

    private void handleUserSelection(int resultCode, Intent data) {
        // resultCode 0 is Activity.RESULT_CANCELED. The selection screen returns it with an empty
        // bundle when its page cannot be built, which leads to logout here.
        if (resultCode == 0 && data != null) {
            // ログアウトする
            ultLogger.log("select", "error");
            loginManager.startLogoutInvisible(this, 201);
            return;
        }

        // A null intent, whatever the result code, counts as leaving without a choice. A retry is
        // emitted when an emitter exists, and the activity finishes with finishLogin(false,
        // false).
        if (data == null) {
            // 選択されずに戻った場合
            ultLogger.log("select", "back");
            AppLogger.info(TAG8,
                    "UserID is not selected. Therefore, do nothing.");
            SsoEventEmitter ssoEventEmitter = YJLoginManager.getInstance().getNotification();
            if (ssoEventEmitter != null) {
                ssoEventEmitter.emitRetry();
            }

            finishLogin(false, false);
            return;
        }

        Bundle extras = data.getExtras();
        // The id is "dst_alias" or "src_alias", as set by ShowUserSelectViewActivity. Any id other
        // than "dst_alias" is treated as the web user.
        if ("dst_alias".equals(extras.getString("id"))) {
            ultLogger.log("select", "app");
            // APPユーザーを選択した場合
            recordLoginFlag(extras.getString("yid_dst"), false, "contents", "skip");
            AppLogger.info(TAG8,
                    "App userID is selected. Therefore, do nothing.");
            finishLogin(true, false);
        } else {
            ultLogger.log("select", "web");
            // Webユーザーを選択した場合
            if(!recordLoginFlag(extras.getString("yid_src"), true, "contents", "dllogin")) {
                showProgress();
                startLoader();
            } else {
                finishLogin(true, true);
            }
        }
    }

    private void startSsoLogin(String prompt) {
        // Each call replaces ssoLoginHelper, so getWebView always follows the newest handler.
        ssoLoginHelper = new SsoLoginHandler(this, this, prompt, getLoginTypeDetail());
        ssoLoginHelper.startAuthorization();
    }

    private void showUserSelect(
            final String alias_dst, final String yid_dst, final String alias_src, final String yid_src) {

        dismissProgress();

        sendSelectionUlt();

        Intent intent = new Intent(this, ShowUserSelectViewActivity.class);
        intent.putExtra("customViewInfo", loginManager.getSelectYidViewInfo());
        intent.putExtra("alias_src", alias_src);
        intent.putExtra("yid_src", yid_src);
        intent.putExtra("alias_dst", alias_dst);
        intent.putExtra("yid_dst", yid_dst);

        // Request code 200 routes the screen's result to handleUserSelection in onActivityResult.
        startActivityForResult(intent, 200);
    }

    /**
     * ログイン成功時の処理
     */
    @Override
    public void onLoginSuccess() {
        // ログインの終了
        finishLogin(true, true);
    }

    /**
     * ログイン失敗時の処理
     */
    @Override
    public void onLoginError(final YJLoginException ex) {
        // On interaction_required, a new handler retries with an empty prompt. Any other error
        // code starts the invisible logout.
        if ("interaction_required".equals(ex.getErrorCode())) {
            startSsoLogin("");
        } else {
            // ログアウトする
            loginManager.startLogoutInvisible(this, 201);
        }
    }

    @Override
    public void onSloginSuccess() {
        AppLogger.info(TAG8, "Slogin success.");

        // Loader処理を終了する
        LoaderManager.getInstance(this).destroyLoader(0);

        // SharedDataを取得しにいく
        GetSharedData getSharedData = new GetSharedData(getApplicationContext());
        getSharedData.start(new GetCallback() {
            @Override
            public void onResult(SharedData sharedData) {
                // SharedDataからIDTokenを取得してnonce値を変更する
                if (sharedData != null) {
                    String idToken = sharedData.getIdToken();
                    if (!TextUtils.isEmpty(idToken)) {
                        loginManager.setNonce(idToken);
                    }
                }

                startSsoLoginNone();
            }
        });
    }

    @Override
    public void onSloginError(String logMessage) {
        AppLogger.info(TAG8, "Slogin failed.");

        // Loader処理を終了する
        LoaderManager.getInstance(this).destroyLoader(0);

        // ログアウトする
        loginManager.startLogoutInvisible(this, 201);
    }

    @Override
    protected SSOLoginTypeDetail getLoginTypeDetail() {
        return SSOLoginTypeDetail.DEEP_LINK_LOGIN;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes other than 200 and 201 are ignored after super handles them.
        switch (requestCode) {
            case 200:
                handleUserSelection(resultCode, data);
                break;
            case 201:
                onSelectionAborted(requestCode, data);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }

        WebView webView = getWebView();

        // With no WebView yet, false is returned and the back key is not consumed.
        if (webView == null) {
            return false;
        }

        // Back first steps through the WebView's history. At the start of that history, it starts
        // the invisible logout instead.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            loginManager.startLogoutInvisible(this, 201);
        }

        return true;
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        loginManager = YJLoginManager.getInstance();
        ultLogger = new UltLogger(this, loginManager.getClientId());

        // On a fresh start, the intent extras are read and the flow begins. After recreation, only
        // the token and snonce are restored, and no step is restarted here.
        if (savedInstanceState == null) {

            Bundle bundle = getIntent().getExtras();
            dlToken = bundle.getString("dlToken");
            snonce = bundle.getString("snonce");
            forceFlag = bundle.getBoolean("isForce");

            if (!isValidToken(dlToken, snonce)) {
                AppLogger.info(TAG8, "dlToken or dlSnonce is invalid.");
                finishLogin(true, false);

                return;
            }

            checkAccountAndLogin();

        } else {

            dlToken = savedInstanceState.getString("dlToken");
            snonce = savedInstanceState.getString("snonce");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("dlToken", dlToken);
        outState.putString("snonce", snonce);
        super.onSaveInstanceState(outState);
    }
}
