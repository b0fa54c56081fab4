/*
 * Acts as the process-wide entry point for account login. One lazily built instance holds
 * configuration such as client id, URI scheme, scope, nonce, state and login flags, while the
 * login checks and token methods read and write persisted data through the SecureLoginStore
 * singleton. initialize must run first, because it sets the defaults and creates the event emitter
 * that the listener and LiveData methods use. Login screens are reached through Intents built here
 * and started for a result. Token refresh runs through refreshCurrentAccessToken,
 * refreshAccessTokenForYid and refreshAccessTokenInternal, which are synchronized on this instance
 * together with initialize, updateTokensIfNeeded and issueSsoCookie, so none of these overlap.
 */
package jp.co.weltalin.yconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.CommonUtils;
import jp.co.weltalin.yconnect.util.DateUtils;
import jp.co.weltalin.yconnect.util.TokenHelper;
import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenRequest;
import jp.co.weltalin.yconnect.core.oidc.UserInfoClient;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.data.util.ListUtil;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProviderHolder;
import jp.co.weltalin.yconnect.sso.CookieChecker;
import jp.co.weltalin.yconnect.sso.CustomizeView;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;
import jp.co.weltalin.yconnect.sso.IssueCookieException;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.LoginDataStore;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;
import jp.co.weltalin.yconnect.sso.PromotionLoginActivity;
import jp.co.weltalin.yconnect.sso.SSOLoginListener;
import jp.co.weltalin.yconnect.sso.SelectAccountLoginActivity;
import jp.co.weltalin.yconnect.sso.ShowPromotionViewActivity;
import jp.co.weltalin.yconnect.sso.SsoEventEmitter;
import jp.co.weltalin.yconnect.sso.SwitchAccountHelper;
import jp.co.weltalin.yconnect.sso.TokenExpiryChecker;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.ZeroTapLoginActivity;
import jp.co.weltalin.yconnect.sso.fido.FidoSignActivity;
import jp.co.weltalin.yconnect.sso.logout.LogoutCallback;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.yconnect.sso.logout.ShowLogoutDialogActivity;
import jp.co.weltalin.yconnect.sso.logout.WebLogoutHelper;
import jp.co.weltalin.yconnect.sso.update.AccountUpdater;
import jp.co.weltalin.yconnect.sso.web.LoginUrl;

/**
 * Yahoo! JAPAN アカウントとの連携を管理するクラスです。
 */
public class YJLoginManager {
    private static final String TAG = YJLoginManager.class.getSimpleName();
    /**
     * Static rather than per instance, so it records for the whole process whether initialize's
     * one-time setup has run; nothing here resets it.
     */
    private static boolean sdkInitialized = false;
    private static YJLoginManager instance;
    private static final String VERSION = "6.5.9";

    private boolean isRefreshTokenRunning = false;
    private List<Object> refreshTokenListenerList = new LinkedList<Object>();
    private final static String NON_LOGIN_PROFILE_PICTURE_URL = "http://i.yimg.jp/images/account/sp/img/display_name/user/512/00.png";
    private Object mLockObj = new Object();

    private String clientId;

    public String state;
    /**
     * Null until initialize creates it; clearLoginNotification, setNotificationListener and
     * getLiveData dereference it, so calling them earlier throws NullPointerException.
     */
    private SsoEventEmitter notification;
    private boolean notifyLogin;
    private boolean carrierLogin;
    private boolean enableChromeZeroTapLogin;
    /**
     * Holds the requested scopes as one string built by setScope; initialize sets it to openid and
     * profile on first run.
     */
    private String scope;
    private String customUriScheme;
    private CustomizeViewInfo selectYidViewInfo;
    private CustomizeViewInfo promotionViewInfo;
    public String nonce;

    /**
     * Synchronized so that concurrent first calls create only one instance, which then lives for
     * the rest of the process.
     */
    public static synchronized YJLoginManager getInstance() {
        if (instance == null) {
            instance = new YJLoginManager();
        }
        return instance;
    }

    private YJLoginManager() {
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void setCustomUriScheme(String customUriScheme) {
        this.customUriScheme = customUriScheme;
    }

    private void setPromotionView(Intent intent) {
        intent.putExtra("customViewInfo", promotionViewInfo);
    }

    /**
     * 有効なIdTokenとSSOクッキーが存在する場合にログイン状態と判断します。
     *
     * @param context アプリケーションの{@link Context}
     * @return ログイン状態の場合に{@code true}
     */
    public static boolean isLoggedIn(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Both checks get the application context; because of the short-circuit &&, the cookie is
        // not checked when no valid ID token exists.
        if (hasValidIdToken(applicationContext) && hasValidSsoCookie(applicationContext)) {
            AppLogger.info(TAG, "Status is Login.");
            return true;
        }
        AppLogger.info(TAG, "Status is Logout.");
        return false;
    }

    /**
     * 有効なIdTokenが存在する場合にログイン状態と判断します。
     *
     * @param context アプリケーションの{@link Context}
     * @return ログイン状態の場合に{@code true}
     */
    public static boolean isLoggedInWithIdToken(Context context) {
        // Unlike isLoggedIn, the SSO cookie is not consulted, so this can report a login while the
        // cookies are gone.
        if (hasValidIdToken(context.getApplicationContext())) {
            AppLogger.info(TAG, "Status is Login.");
            return true;
        }
        AppLogger.info(TAG, "Status is Logout.");
        return false;
    }

    public static boolean isValidYid(String yid) {
        LoginUrl loginUrl = new LoginUrl(yid);
        // The yid counts as valid when a LoginUrl built from it reports itself as a login page;
        // the verdict rests wholly on LoginUrl.
        return loginUrl.isLoginPage();
    }

    /**
     * Yahooドメインに対するSSOクッキーが有効か確認します。<br/>
     *
     * @param context アプリケーションの{@link Context}
     * @return SSOクッキーが有効な場合に{@code true}
     */
    public static boolean hasValidSsoCookie(Context context) {
        return CookieChecker.hasSsoCookies(context);
    }

    /**
     * 有効なIdTokenが存在するか確認します。<br/>
     *
     * @param context アプリケーションの{@link Context}
     * @return 有効なIdTokenが存在場合に{@code true}
     */
    public static boolean hasValidIdToken(Context context) {
        context = context.getApplicationContext();
        IdToken idToken = SecureLoginStore.getInstance().getLoginIdToken(context);
        long nowTimestamp = DateUtils.nowSeconds();

        // A missing stored token gives false without consulting the expiry checker; otherwise the
        // token must not be expired at the current time in seconds.
        return idToken != null && !TokenExpiryChecker.isIdTokenExpired(context, nowTimestamp);
    }

    /**
     * 指定したYahoo! JAPAN IDに対応するアクセストークンがあればそれを返します。
     * アクセストークンが存在しなければnullを返します。
     *
     * @param context アプリケーションの{@link Context}
     * @param yid     アクセストークンを取得するYahoo! JAPAN ID
     * @return アクセストークン
     */
    public String getAccessTokenForYid(Context context, String yid) {
        context = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        AccessToken accessToken = secureLoginStore.getAccessToken(context, yid);
        // A yid with no stored token gives null rather than an error; expiry is not checked, so a
        // stale token can be returned.
        return accessToken != null ? accessToken.getAccessToken() : null;
    }

    /**
     * yconnect_refresh_tokenを返す。
     *
     * @param context アプリケーションの{@link Context}
     * @return リフレッシュトークン
     */
    public String getRefreshToken(Context context) {
        context = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        String refreshToken = secureLoginStore.getRefreshToken(context);
        return refreshToken;
    }

    /**
     * 保存されているuserInfoを返す。
     *
     * @param context アプリケーションの{@link Context}
     * @return ユーザーIDなどユーザー情報を保持するクラス{@link UserInfoObject}
     */
    public UserInfoObject getUserInfo(Context context) {
        context = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        UserInfoObject userInfoObject = secureLoginStore.getLoginUserInfo(context);
        return userInfoObject;
    }

    /**
     * 現在のYahoo! JAPAN IDを返します。<br>
     *
     * @param context アプリケーションの{@link Context}
     * @return 現在のYahoo! JAPAN ID
     */
    public String getCurrentYid(Context context) {
        context = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        // refreshCurrentAccessToken treats a null result from this lookup as the logged-out state.
        return secureLoginStore.getLoginYid(context);
    }

    /**
     * アカウント選択画面（{@link SelectAccountLoginActivity}）に遷移します。
     *
     * @param activity          アプリケーションのActivity
     * @param requestCodeFromSDK リクエストコード
     */
    public void startSelectAccountLogin(Activity activity, int requestCodeFromSDK) {
        Intent intent = createSelectAccountLoginIntent(activity);
        // The result returns to the activity's onActivityResult tagged with requestCodeFromSDK, so
        // the caller should pick a code it does not use for anything else.
        activity.startActivityForResult(intent, requestCodeFromSDK);
    }

    /**
     * アカウント選択Intentを返します。<br/>
     * 表示するにはActivityに遷移する必要があります。
     *
     * @param context アプリケーションの{@link Context}
     * @return 生成したIntent
     * @see SelectAccountLoginActivity
     */
    public Intent createSelectAccountLoginIntent(Context context) {
        Intent intent;
        context = context.getApplicationContext();
        intent = new Intent(context, SelectAccountLoginActivity.class);
        return intent;
    }

    /**
     * ログアウト処理を開始します。<br>
     *
     * @param activity          アプリケーションのActivity
     * @param requestCodeFromSDK リクエストコード
     */
    public void startLogoutInvisible(Activity activity, int requestCodeFromSDK) {
        Intent intent = createLogoutInvisibleIntent(activity);
        activity.startActivityForResult(intent, requestCodeFromSDK);
    }

    public void logout(Context context, String yid, LogoutCallback callback) {
        // Public form of logoutInternal that always passes false for enableLoginAnotherAccount.
        logoutInternal(context, yid, callback, false);
    }
    /**
     * Logs out one account. For the current account it first signs out on the web side, and only
     * when that succeeds does it delete the account's data and login entry and record the logout
     * time. For another account in the login list it deletes local data at once, and for a yid in
     * neither place it reports failure. callback may be null, but yid may not, since it is
     * dereferenced first.
     */
    void logoutInternal(Context context, String yid, LogoutCallback callback,boolean enableLoginAnotherAccount) {
        final Context applicationContext = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        final String currentYid = secureLoginStore.getLoginYid(applicationContext);
        // The comparison ignores case, so a yid that differs only in letter case from the current
        // one takes the web logout path; a null current yid makes this false.
        if (yid.equalsIgnoreCase(currentYid)) {
            WebLogoutHelper.logoutInternal(applicationContext, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    // Local data is removed only after the web logout succeeds, so a failed web
                    // logout leaves the account logged in on the device.
                    secureLoginStore.deleteYidData(applicationContext, yid);
                    secureLoginStore.deleteLoginYid(applicationContext, yid);
                    LoginDataStore loginDataStore = new LoginDataStore(context);
                    // Stored as milliseconds since the epoch in string form;
                    // getStoredTokenAgeSeconds later parses it to measure the time since logout.
                    String currentTimestamp = String.valueOf(System.currentTimeMillis());
                    loginDataStore.setLastLogoutTime(currentTimestamp);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }, enableLoginAnotherAccount);
        } else {
            // Accounts that are not current skip the web logout, and no logout time is recorded
            // for them.
            List<String> loginList = secureLoginStore.getYidList(context);
            if (ListUtil.contains(loginList, yid)) {
                secureLoginStore.deleteYidData(applicationContext, yid);
                secureLoginStore.deleteLoginYid(context, yid);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                AppLogger.warn(TAG, "Target yid is not login yet.");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * ログアウトIntentを返します。<br/>
     * 表示するにはActivityに遷移する必要があります。
     *
     * @param context アプリケーションの{@link Context}
     * @return 生成したIntent
     * @see LogoutInvisibleActivity
     */
    public Intent createLogoutInvisibleIntent(Context context) {
        Intent intent;
        context = context.getApplicationContext();
        intent = new Intent(context, LogoutInvisibleActivity.class);
        return intent;
    }

    /**
     * ログイン促進画面を表示します。<br>
     *
     * @param activity          アプリケーションのActivity
     * @param requestCodeFromSDK リクエストコード
     */
    public void startPromotionLogin(Activity activity, int requestCodeFromSDK) {
        Intent intent = new Intent(activity, PromotionLoginActivity.class);
        activity.startActivityForResult(intent, requestCodeFromSDK);
    }

    /**
     * <p> 現在のアカウントのrefresh_tokenを使用して現在有効なaccess_tokenを取得します。<br>
     * アカウントリストに指定したIdがない場合、もしくは対応するAccessTokenがない場合nullを返します。
     * </p>
     *
     * @param context アプリケーションの{@link Context}
     * @return アクセストークン
     */
    public synchronized String refreshCurrentAccessToken(Context context) {
        context = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        String yid = secureLoginStore.getLoginYid(context);
        // With no current account there is nothing to refresh, so null is returned and no network
        // request is made.
        if (yid == null) {
            AppLogger.warn(TAG, "Failed to refresh AccessToken. Status is Logout.");
            return null;
        }

        return refreshAccessTokenForYid(context, yid);
    }

    /**
     * <p>
     * 指定したYahoo! JAPAN IDで自動リフレッシュを実行します。<br>
     * 戻り値は現在有効なaccess_tokenになります。<br>
     * 対象のアクセストークンが存在しない場合にはnullを返します。<br>
     * </p>
     *
     * @param context アプリケーションの{@link Context}
     * @param yid     アクセストークンを取得するYahoo! JAPAN ID
     * @return アクセストークン
     */
    public synchronized String refreshAccessTokenForYid(Context context, String yid) {
        // Passing forceExecution false means a stored token that is not close to expiry is
        // returned as is, with no request.
        String accessToken = refreshAccessTokenInternal(context, yid, false);
        return accessToken;
    }

    /**
     * Returns a usable access token for yid, refreshing over the network when forceExecution is
     * set or the stored token is expiring. It returns null for an empty yid, for a yid missing
     * from the login list, and when no token is stored. Any failure, including the checked
     * RefreshTokenException, is rethrown unchanged through sneakyThrow although the method
     * declares nothing, so callers must be ready to catch checked exceptions. The instance lock is
     * held across the network request, so the other synchronized methods wait for it.
     */
    public synchronized String refreshAccessTokenInternal(Context context, String yid, boolean forceExecution) {
        try {
            context = context.getApplicationContext();
            AppLogger.info(TAG, "Refreshing AccessToken and checking token expiration.");
            String targetYid = yid;
            String accessToken = null;
            SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();

            // TextUtils.isEmpty treats null and an empty string alike, so both stop here.
            if (TextUtils.isEmpty(targetYid)) {
                AppLogger.warn(TAG, "Failed to refresh AccessToken. Target YID is empty.");
                return null;
            }

            List<String> loginList = secureLoginStore.getYidList(context);
            // A null login list counts as no accounts, so the yid is treated as logged out.
            if (loginList != null && loginList.contains(targetYid)) {
                AccessToken token = secureLoginStore.getAccessToken(context, targetYid);
                if (token == null) {
                    return null;
                }

                // Example: with forceExecution false and a token not yet expiring, the else branch
                // returns the stored value and no request is made; with forceExecution true a
                // refresh is always attempted.
                if (forceExecution || TokenExpiryChecker.isAccessTokenExpiring(token)) {
                    // 指定したidでリフレッシュする
                    String refreshToken = token.getRefreshToken();
                    RefreshTokenRequest refreshTokenRequest = new RefreshTokenRequest(context, "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token", refreshToken, clientId);
                    // If this throws, nothing below runs, so the stored token stays as it was.
                    refreshTokenRequest.refresh();
                    long expiresIn = refreshTokenRequest.getExpiresIn();
                    AccessToken newToken = refreshTokenRequest.getToken();
                    if (TokenExpiryChecker.isIdTokenExpired(context, expiresIn)) {
                        AppLogger.info(TAG, "error=expired_idToke, error_description=IdToken is expired.");
                        throw new RefreshTokenException("expired_idToken", "IdToken is expired. [be thrown by " + TAG + "]", "702");
                    }

                    // The expiry is adjusted by TokenHelper before saving. The saved entry holds
                    // the new access token, that expiry and the refresh token (the one the
                    // refresh returned, else the one in use).
                    long expiresAt = new TokenHelper().adjustExpiry(newToken.getExpiresIn());
                    // If the response has an empty refresh token, the one just used is kept, so
                    // the saved entry still has a refresh token for the next refresh.
                    String newRefreshToken = TextUtils.isEmpty(newToken.getRefreshToken()) ? refreshToken : newToken.getRefreshToken();
                    secureLoginStore.saveAccessToken(context, targetYid, new AccessToken(newToken.getAccessToken(), expiresAt, newRefreshToken));

                    // The caller gets the new token only after it has been saved to the store.
                    accessToken = newToken.getAccessToken();

                } else {
                    accessToken = token.getAccessToken();
                }
            } else {
                AppLogger.warn(TAG, "Failed to refresh AccessToken. Target YID is logout.");
                return null;
            }

            return accessToken;
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends here.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * クライアントのSSOログイン通知を解除します。<br>
     */
    public void clearLoginNotification() {
        // Clearing the listener stops further login events from reaching the client; the emitter
        // itself is kept.
        notification.setListener(null);
    }


    /**
     * ワンタップログインIntentを返します。<br/>
     * 表示するにはActivityに遷移する必要があります。
     *
     * @param context アプリケーションの{@link Context}
     * @return 生成したIntent
     * @see OneTapLoginViewActivity
     */
    public Intent createOneTapLoginIntent(Context context) {
        Intent intent;
        context = context.getApplicationContext();
        intent = new Intent(context, OneTapLoginViewActivity.class);

        return intent;
    }

    public UserInfoObject fetchUserInfo(Context context) throws ApiClientException {
        context = context.getApplicationContext();

        UserInfoClient userInfoClient = new UserInfoClient(context, null);
        userInfoClient.fetch("https://userinfo.yahooapis.jp/yconnect/v2/attribute");

        // The fetched object is not persisted here; saveUserInfo stores it separately.
        return userInfoClient.getUserInfoObject();
    }

    public void saveUserInfo(Context context, UserInfoObject userInfo) {
        context = context.getApplicationContext();
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        secureLoginStore.saveLoginUserInfo(context, userInfo);
    }

    /**
     * 携帯キャリアログインを使用するかのパラメータを設定します。<br>
     *
     * @param useCarrierLogin 携帯キャリアログインを使用するかのパラメータ<br>
     *                        <ul>
     *                        <li>true（デフォルト）：使用する</li>
     *                        <li>false：使用しない</li>
     *                        </ul>
     */
    public void setCarrierLogin(boolean useCarrierLogin) {
        this.carrierLogin = useCarrierLogin;
    }

    /**
     * state and nonce are also public fields, so they can change without going through these
     * setters.
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * ログインイベントをハンドリングするリスナを設定します。<br>
     *
     * @param listener ログインイベントを受け取るListener
     */
    public void setNotificationListener(SSOLoginListener listener) {
        notification.setListener(listener);
    }

    public void setNotifyLogin(boolean notifyLogin) {
        this.notifyLogin = notifyLogin;
    }

    /**
     * ログイン促進画面のカスタマイズ情報を設定します。<br>
     *
     * @param view カスタマイズするビューの{@link CustomizeView}
     */
    public void setPromotionViewInfo(CustomizeView view) {
        // Only the view's configuration is kept; createShowPromotionIntent later attaches it to
        // its Intent as the customViewInfo extra.
        this.promotionViewInfo = view.getConfig();
    }

    public void setScope(String... scope) {
        // All the given scopes are combined into one string through CommonUtils.joinWithSpaces;
        // initialize calls this with openid and profile.
        this.scope = CommonUtils.joinWithSpaces(scope);
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * Decides whether stored tokens still need the v2 update. A store already flagged as updated
     * needs none. A store whose migration version is behind its target has all its data deleted
     * and its cached secret key cleared, and then YJLoginException is thrown.
     */
    public boolean isUpdateRequired(Context context) throws YJLoginException {
        Context applicationContext = context.getApplicationContext();

        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        if (secureLoginStore.isUpdatedToV2Token(applicationContext)) {
            return false;
        }

        long currentVersion = secureLoginStore.getMigrationVersion(applicationContext);
        long requiredVersion = secureLoginStore.getTargetMigrationVersion(applicationContext);

        // Example: a migration version of 1 against a target of 2 wipes all stored data before
        // throwing.
        if (currentVersion < requiredVersion) {
            secureLoginStore.deleteAllData(context);
            secureLoginStore.clearCachedSecretKey();
            throw new YJLoginException("update_error", "failed to update DataManager.");
        }

        List<String> yidList = secureLoginStore.getYidList(context);
        if (AccountUpdater.hasUpdatableYids(applicationContext, yidList)) {
            AppLogger.debug(TAG, "all tokens already updated.");
            secureLoginStore.setUpdatedToV2Token(applicationContext, true);
            return false;
        }

        return true;
    }

    /**
     * ログイン後のプロモーションIntentを返します。<br/>
     * 表示するにはActivityに遷移する必要があります。
     *
     * @param context アプリケーションの{@link Context}
     * @return 生成したIntent
     * @see ShowPromotionViewActivity
     */
    public Intent createShowPromotionIntent(Context context) {
        Intent intent;
        context = context.getApplicationContext();
        intent = new Intent(context, ShowPromotionViewActivity.class);
        // Attaches the configuration saved by setPromotionViewInfo; it is null if that setter was
        // never called.
        setPromotionView(intent);
        return intent;
    }

    /**
     * Returns the seconds since the promotion display time was recorded. When no display time
     * exists yet, it falls back to the seconds since the last logout. If that is 0, it also
     * records the current time as the display time, so later calls count from now.
     */
    public long getTokenAgeSeconds(Context context) {
        context = context.getApplicationContext();
        LoginDataStore loginDataStore = new LoginDataStore(context);
        String lastDisplayTimeStr = loginDataStore.getLoginPromotionDisplayTime();
        if (lastDisplayTimeStr == null || lastDisplayTimeStr.trim().length() == 0) {
            long tokenAgeSeconds = getStoredTokenAgeSeconds(context);
            // A value of 0 means either that no logout time is stored or that the logout was less
            // than a second ago.
            if (tokenAgeSeconds == 0) {
                String currentTimestamp = String.valueOf(System.currentTimeMillis());
                loginDataStore.setLoginPromotionDisplayTime(currentTimestamp);
            }
            return tokenAgeSeconds;
        } else {
            // A stored value that is not a number makes Long.parseLong throw
            // NumberFormatException.
            long lastDisplayTime = Long.parseLong(lastDisplayTimeStr);
            long currentTime = System.currentTimeMillis();
            // 現在時刻と格納日時の差分から経過秒数を求める
            long tokenAgeSeconds = (currentTime - lastDisplayTime) / 1000;
            return tokenAgeSeconds;
        }
    }

    /**
     * ログアウト確認ダイアログIntentを返します。<br/>
     * 表示するにはActivityに遷移する必要があります。
     *
     * @param context アプリケーションの{@link Context}
     * @return 生成したIntent
     * @see ShowLogoutDialogActivity
     */
    public Intent createShowLogoutDialogIntent(Context context, boolean enableLoginAnotherAccount) {
        Intent intent;
        context = context.getApplicationContext();
        intent = new Intent(context, ShowLogoutDialogActivity.class);
        // The flag travels as a boolean extra under the key enableLoginAnotherAccount.
        intent.putExtra("enableLoginAnotherAccount", enableLoginAnotherAccount);
        return intent;
    }

    /**
     * Returns the seconds since the logout time that logoutInternal saved, or 0 when none is
     * stored.
     */
    public long getStoredTokenAgeSeconds(Context context) {
        context = context.getApplicationContext();
        LoginDataStore loginDataStore = new LoginDataStore(context);
        String lastLogoutTime = loginDataStore.getLastLogoutTime();
        if (lastLogoutTime == null || lastLogoutTime.trim().length() == 0) {
            return 0;
        } else {
            long lastLogoutDate = Long.parseLong(lastLogoutTime);
            long date = System.currentTimeMillis();
            // 現在時刻と格納日時の差分から経過秒数を求める
            long diff = (date - lastLogoutDate) / 1000;
            return diff;
        }
    }

    /**
     * Updates every stored yid that AccountUpdater reports as updatable. The current yid is
     * refreshed and the store flagged as updated only when updateYids reports success; otherwise
     * the flag stays unset.
     */
    public synchronized void updateTokensIfNeeded(Context context) {
        context = context.getApplicationContext();

        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        List<String> updatableYids = AccountUpdater.getUpdatableYids(context, secureLoginStore.getYidList(context));

        // If nothing needs updating, it returns early without touching the updated flag.
        if (updatableYids.isEmpty()) {
            return;
        }

        if (AccountUpdater.updateYids(context, updatableYids)) {
            AccountUpdater.refreshCurrentYid(context);

            secureLoginStore.setUpdatedToV2Token(context, true);
        }
    }


    public void clearSessionData(Context context) {
        context = context.getApplicationContext();
        // Removes the stored user info through deleteLoginUserInfo; this method does not touch any
        // token.
        SecureLoginStore.getInstance().deleteLoginUserInfo(context);
    }

    public Intent createZeroTapLoginIntent(Context context) {
        return new Intent(context.getApplicationContext(), ZeroTapLoginActivity.class);
    }

    public void setChromeZeroTapLogin(boolean enable) {
        this.enableChromeZeroTapLogin = enable;
    }

    /**
     * SDKの初期化処理を行います。<br/>
     * 呼び出さないと各メソッドの使用時にNullPointerExceptionが発生します。
     *
     * @param context アプリケーションの{@link Context}
     * @param clientId Yahoo! JAPANより発行されたクライアントID
     * @param customUriScheme アプリのカスタムURIスキーム
     */
    public synchronized void initialize(Context context, String clientId, String customUriScheme) {
        final Context yjLoginManagerContext = context.getApplicationContext();
        // clientId and customUriScheme are set before the guard, so a repeated call replaces them
        // while skipping the rest of the setup.
        setClientId(clientId);
        setCustomUriScheme(customUriScheme);
        if (sdkInitialized) {
            return;
        }

        // These defaults apply only on the first initialization, so any setter called before
        // initialize is overwritten here.
        setScope("openid", "profile");
        setNotifyLogin(true);
        setCarrierLogin(true);
        setChromeZeroTapLogin(false);

        notification = new SsoEventEmitter();
        // Because sdkInitialized is static, this setup runs once per process even though the other
        // settings live on the singleton.
        sdkInitialized = true;
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        secureLoginStore.migrate(yjLoginManagerContext);

        /* KeyStoreのセットアップ */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up, if the store reports that the KeyStore is not yet in use, key
            // generation runs on a background thread so that initialize does not wait for it. The
            // thread times the provider setup, logs the duration, and then has the secret key
            // encrypted with the KeyStore.
            if (secureLoginStore.isKeyStoreEnabled(context) == false) {
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        long beforeElapsedRealTime = SystemClock.elapsedRealtime();
                        KeyStoreProviderHolder.getInstance(context);
                        long afterElapsedRealTime = SystemClock.elapsedRealtime();
                        long diff = afterElapsedRealTime - beforeElapsedRealTime;
                        AppLogger.info(TAG, "Generate KeyStore key. Generate time is " + diff + "[ms]");
                        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
                        secureLoginStore.encryptSecretKeyWithKeyStore(context);
                    }
                });
                // A per-thread handler takes precedence over the default one, so an exception in
                // that thread is logged as an event instead of reaching the default handler.
                t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        // getClientId is read when the failure happens, so it reflects the most
                        // recent initialize call.
                        UltLogger ultLogger = new UltLogger(context, getClientId());
                        ultLogger.log("YCSecure", "error:encrypt SecretKey");
                    }
                });
                t.start();
            }
        }
    }

    /**
     * SSOクッキーを発行します。
     *
     * @param context アプリケーションの{@link Context}
     * @throws IdTokenException          IdTokenの生成、あるいは検証に失敗したとき
     * @throws jp.co.weltalin.yconnect.sso.IssueCookieException SSOクッキーの発行に失敗したとき
     */
    public synchronized void issueSsoCookie(Context context) throws IdTokenException, IssueCookieException {
        // SSOクッキーを発行する
        SwitchAccountHelper.Companion.issueCookie(context);
    }

    /**
     * refresh_tokenを取得するIntentを生成します。
     *
     * @param context       アプリケーションの{@link Context}
     * @return ログインを促すIntentインスタンス
     */
    @Deprecated
    public Intent createRefreshTokenIntent(Context context) {
        Intent intent;

        // API 24 and up goes through FidoSignActivity and older devices through
        // IssueRefreshTokenActivity, both built with the same null and empty-string arguments.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = FidoSignActivity.createIntent(
                    context,
                    null,
                    false,
                    true,
                    ""
            );
        } else {
            intent = IssueRefreshTokenActivity.createIntent(
                    context,
                    null,
                    false,
                    ""
            );
        }
        return intent;
    }

    /**
     * 現在のアクセストークンを返します。
     * このメソッドは期限切れを確認しないので有効な値、状態を返すことは保証されませんので、必要に応じてリフレッシュを実行しなければなりません。
     *
     * @param context アプリケーションの{@link Context}
     * @return 現在のアクセストークン
     */
    public String getAccessToken(Context context) {
        context = context.getApplicationContext();

        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        // アクセストークンを返す
        AccessToken accessToken = secureLoginStore.getLoginAccessToken(context);
        // Returns null when no token is stored for the current login.
        return accessToken != null ? accessToken.getAccessToken() : null;
    }

    /**
     * このSDKのバージョンを取得します。
     * メジャーバージョン、マイナーバージョン、マイクロバージョンを.で区切った3つの数値を返します。
     *
     * @return SDKのバージョン
     */
    public static String getVersion() {
        return VERSION;
    }

    public boolean isAccessTokenExpired(Context context) {
        return TokenExpiryChecker.isAccessTokenExpired(context.getApplicationContext());
    }

    public boolean isChromeZeroTapLoginEnabled() {
        return enableChromeZeroTapLogin;
    }

    public boolean isCarrierLogin() {
        return carrierLogin;
    }

    public String getClientId() {
        return clientId;
    }

    public SsoEventEmitter getNotification(){
        return notification;
    }

    public LiveData<Map<String, Object>> getLiveData() {
        return notification.getLiveDataForSDKUser();
    }

    public String getState() {
        return state;
    }

    public boolean isNotifyLogin() {
        return notifyLogin;
    }

    public String getCustomUriScheme() {
        return customUriScheme;
    }

    public String getScope() {
        return scope;
    }

    public CustomizeViewInfo getSelectYidViewInfo() {
        return selectYidViewInfo;
    }

    public String getNonce() {
        return nonce;
    }

    /**
     * Reads the stored count string, adds one and writes it back. An absent or blank value counts
     * as 0, so the first call stores "1", and a stored "4" becomes "5". A value that is not a
     * number makes Integer.parseInt throw NumberFormatException.
     */
    public void incrementLoginCount(Context context) {
        context = context.getApplicationContext();
        LoginDataStore loginDataStore = new LoginDataStore(context);
        String launchedAppCountStr = loginDataStore.getLaunchedAppCount();
        int launchedAppCount = 0;
        if (launchedAppCountStr != null && launchedAppCountStr.trim().length() != 0) {
            launchedAppCount = Integer.parseInt(launchedAppCountStr);
        }
        launchedAppCount++;
        loginDataStore.setLaunchedAppCount(String.valueOf(launchedAppCount));
    }

    // 検査例外を宣言せずにそのまま再送出する
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException, and because generics are erased the
        // cast is not checked at runtime, so the original exception, checked or not, propagates
        // unchanged. The method never returns; its RuntimeException return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) throwable;
    }
}
