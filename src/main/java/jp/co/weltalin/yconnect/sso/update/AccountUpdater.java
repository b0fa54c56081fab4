/*
 * Refreshes stored sign-in sessions for a list of user IDs: a stored refresh token is replayed
 * through a silent-login request, the returned cookies are used to follow the authorization
 * redirects, the returned ID token is verified, and the authorization code is exchanged for new
 * tokens. updateYids runs this for each ID and folds the per-ID outcomes into one Boolean, using
 * followLoginRedirect for the two redirect hops. getUpdatableYids and hasUpdatableYids pick
 * candidates with the same isUpdateRequired check. State travels through the singleton login
 * manager and secure store: the nonce is set on the manager before the authorization URI is built,
 * and the manager's state is read as the code verifier and cleared once the tokens are saved.
 */
package jp.co.weltalin.yconnect.sso.update;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.CommonUtils;
import jp.co.weltalin.yconnect.util.TokenHelper;
import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationCodeRequest;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenVerifier;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.data.util.NonceGenerator;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationFragment;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationUriBuilder;
import jp.co.weltalin.yconnect.sso.shareddata.SaveCallback;
import jp.co.weltalin.yconnect.sso.shareddata.SaveSharedData;
import jp.co.weltalin.yconnect.sso.slogin.SloginRequest;

public class AccountUpdater {

    private static final String logTag = "d";

    /**
     * リフレッシュトークンを使ってTokenを更新すると共に、ID連携cookieを更新する
     *
     * @param context  アプリケーション情報
     * @param yidlist  更新対象のYIDリスト
     * @return すべてのYIDの更新に成功した場合はtrue、それ以外はfalseを返す
     */
    public static synchronized Boolean updateYids(final Context context, final List<String> yidlist) {

        // Each ID's outcome goes into a list as one of these two values, and the final answer is
        // whether that list contains the failure value.
        final Boolean updateResult_Success = true;
        final Boolean updateResult_Fail = false;

        final YJLoginManager loginManager = YJLoginManager.getInstance();
        final String clientId = loginManager.getClientId();
        final String redirectUri = loginManager.getCustomUriScheme();
        final String sdkVersion = YJLoginManager.getVersion();

        // The shared nonce is sent with the silent-login request and also set on the login manager
        // before the authorization URI is built, so an empty value stops the whole run.
        final String nonce = SecureLoginStore.getInstance().getSharedSnonce(context);

        // アプリに必要な情報が設定されていない場合は、更新を見送る
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(redirectUri) || TextUtils.isEmpty(nonce)) {
            // Before returning failure, the store's updated-to-V2 flag is set to false.
            SecureLoginStore.getInstance().setUpdatedToV2Token(context, false);
            return updateResult_Fail;
        }

        final List<Boolean> updateResultList = new ArrayList<>();
        // The loop never stops early. Each ID adds exactly one outcome, and a failure for one ID
        // does not skip the rest.
        for (String s : yidlist) {
            AppLogger.debug(logTag, "update yid : " + s);

            String rt = null;
            SSOLoginTypeDetail detail = null;
            String cookieValue = null;
            String grantRedirectUri = null;
            String code = null;
            String idToken = null;
            String authenticationNonce = null;
            AccessToken accessToken = null;

            try {
                // request Slogin API.
                AppLogger.debug(logTag, "requestSlogin");
                rt = SecureLoginStore.getInstance().getRefreshToken(context, s);
                // An ID with an empty refresh token, or one whose ID token is type 2, skips the
                // whole exchange and falls through to record success.
                if (!TextUtils.isEmpty(rt) && !isUpdateRequired(context, s)) {
                    // The count is raised before any network call, so attempts that later fail are
                    // counted too.
                    SecureLoginStore.getInstance().incrementUpdateCount(context, s);
                    detail = SSOLoginTypeDetail.UPDATE_ZERO_TAP_LOGIN;

                    SloginRequest sloginRequest = new SloginRequest(rt, nonce, "suggest", null, clientId, sdkVersion, detail, 1);
                    String fetchRedirectUrl = null;
                    try {
                        // slogin APIのレスポンスからリダイレクト先URLを取得する。通信エラーは無視する。
                        fetchRedirectUrl = sloginRequest.fetchRedirectUrl();
                    } catch (IOException ignore) {

                    }

                    // If the earlier fetch threw, fetchRedirectUrl is still null when it is
                    // checked here.
                    boolean isErrUrl = sloginRequest.isErrorUrl(fetchRedirectUrl);
                    //slogin APIのエラーURLでないか確認する。
                    if (!isErrUrl) {
                        String encryptedCookies = CookieUtil.getYahooCookies(context);
                        List<String> fetchCookieList = null;

                        try {
                            fetchCookieList = sloginRequest.requestCookies(fetchRedirectUrl, encryptedCookies);
                        } catch (IOException ignore) {

                        }

                        // A missing or empty cookie list records a failure and moves on to the
                        // next ID, since the authorization step needs these cookies.
                        if (CommonUtils.isNullOrEmpty(fetchCookieList)) {
                            AppLogger.error(logTag, "slogin headers cookie is null.");
                            updateResultList.add(updateResult_Fail);
                            continue;
                        } else {
                            // 取得したCookieを連結する。
                            cookieValue = CookieUtil.joinCookies(fetchCookieList);
                        }

                        // requestAuthorization
                        AppLogger.debug(logTag, "requestAuthorization");

                        // Cookieを付けて認可URLへアクセスし、リダイレクト先（code）を取得する。
                        grantRedirectUri = followLoginRedirect(nonce, detail, cookieValue);

                        if (TextUtils.isEmpty(grantRedirectUri)) {
                            AppLogger.error(logTag, "grant response is null.");
                            updateResultList.add(updateResult_Fail);
                            continue;
                        } else {
                            // The redirect is parsed against the app's custom-scheme redirect URI
                            // and the state held by NonceGenerator.
                            AuthorizationResult authorizationResult = AuthorizationFragment.parseAuthorizationResult(Uri.parse(grantRedirectUri), redirectUri, NonceGenerator.getState());
                            code = authorizationResult.getCode();
                            idToken = authorizationResult.getIdToken();

                            // Tokenの検証
                            AppLogger.debug(logTag,"Verification of ID token of Grant endpoint.");
                            // This is the request nonce that the authorization URI builder saved
                            // inside followLoginRedirect, so the ID token is checked against that
                            // nonce rather than the shared snonce.
                            authenticationNonce = NonceGenerator.getNonce();

                            // A token that fails verification records a failure before any token
                            // request is made.
                            if (!IdTokenVerifier.verify(idToken, clientId, authenticationNonce, code, null, IdTokenVerifier.serverKey())) {
                                updateResultList.add(updateResult_Fail);
                                continue;
                            }

                            //requestToken
                            AppLogger.debug(logTag, "requestTokenClient");
                            Context applicationContext = context.getApplicationContext();
                            // The manager's state value is sent as the code verifier, and it is
                            // cleared at the end of this branch after the tokens are saved.
                            String codeVerifier = loginManager.getState();
                            AuthorizationCodeRequest tokenClientRequest = new AuthorizationCodeRequest(applicationContext, "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token", code, redirectUri, clientId, codeVerifier);
                            tokenClientRequest.requestToken();

                            AccessToken token = tokenClientRequest.getToken();
                            long expiresIn = token.getExpiresIn();
                            String accessToken2 = token.getAccessToken();
                            String refreshToken = token.getRefreshToken();
                            TokenHelper tokenHelper = new TokenHelper();
                            // 有効期限を再計算する。
                            expiresIn = tokenHelper.adjustExpiry(expiresIn);
                            accessToken = new AccessToken(accessToken2, expiresIn, refreshToken);

                            // This clearing runs before the saves below, so whatever it removes
                            // for this ID cannot include the tokens just obtained.
                            TokenHelper.clearSession(context, s);

                            // save Access Token, ID Token.
                            SecureLoginStore.getInstance().saveAccessToken(context, s, accessToken);
                            SecureLoginStore.getInstance().saveIdTokenString(context, s, idToken);
                            loginManager.setState("");
                        }

                    }else {
                        // slogin APIがエラーURLを返した場合は、エラーコードで結果を決める。
                        String errorStr = sloginRequest.extractAuthCode(fetchRedirectUrl);

                        // The error code is compared as an integer. For example, "10500" counts as
                        // success, while "11000" or a null code counts as failure.
                        if (errorStr != null && Integer.parseInt(errorStr) < 11000) {
                            // エラーコードが、11000未満の場合は成功として扱う。
                            updateResultList.add(updateResult_Success);
                            continue;
                        } else {
                            // エラーコードが無いか、11000以上の場合、更新失敗とする。
                            updateResultList.add(updateResult_Fail);
                            continue;
                        }
                    }
                }

                // Reached only when nothing in this pass hit a continue or threw, including the
                // skip case described above.
                updateResultList.add(updateResult_Success);
            } catch (RefreshTokenException e) {
                AppLogger.error(logTag, "error=" + e.getError()  + " error_description=" + e.getErrorDescription());
                updateResultList.add(updateResult_Fail);
            } catch (AuthorizationException e) {
                AppLogger.error(logTag, "error=" + e.getError()  + " error_description=" + e.getErrorDescription());
                updateResultList.add(updateResult_Fail);
            } catch (IOException e) {
                // 通信エラーの場合、更新失敗とする。
                AppLogger.error(logTag, "error=" + e.getMessage());
                updateResultList.add(updateResult_Fail);
            }
        }

        // With an empty input list nothing is recorded, so the method returns success.
        if (updateResultList.contains(updateResult_Fail)) {
            AppLogger.debug(logTag, "failed to update .");
            return updateResult_Fail;
        } else {
            AppLogger.debug(logTag, "update is success.");
            return updateResult_Success;
        }
    }

    /**
     * ユーザーの一覧(YidList)から更新対象のYIDを取得する。
     *
     * @param context  アプリケーション情報
     * @param yidList  ユーザーの一覧(YidList)
     * @return 更新対象のYIDを含むリストを返す
     */
    public static List<String> getUpdatableYids(final Context context, List<String> yidList) {

        // A null or empty input gives an empty list. Null entries, IDs with a type-2 ID token, and
        // IDs with a null refresh token are all left out.
        List<String> updateYidList = new ArrayList<>();
        if (!CommonUtils.isNullOrEmpty(yidList)) {
            for (String yid: yidList) {
                if (yid != null) {
                    if (!isUpdateRequired(context, yid)) {
                        String refreshToken = SecureLoginStore.getInstance().getRefreshToken(context, yid);
                        // Only null is rejected here, whereas updateYids uses TextUtils.isEmpty.
                        // An ID whose refresh token is empty is listed here but is passed over by
                        // updateYids and recorded as success.
                        if (refreshToken != null) {
                            updateYidList.add(yid);
                        }
                    }
                }
            }
        }
        return updateYidList;
    }

    /**
     * 更新対象のYIDが無いかどうかを返す。
     *
     * @param yidList  ユーザーの一覧(YidList)
     * @return 更新対象のYIDが無ければtrueを返す。あればfalseを返す。
     */
    public static boolean hasUpdatableYids (final Context context, List<String> yidList) {
        // Returns true when the filtered list is empty, that is, when no ID qualifies.
        return CommonUtils.isNullOrEmpty(getUpdatableYids(context, yidList));
    }

    /**
     * 保存されたID Tokenの種別を確認する。
     *
     * @param yid 対象のYID
     * @return ID Tokenがあり、その種別が2の場合、trueを返す。
     */
    public static boolean isUpdateRequired(final Context context, String yid) {
        IdToken idToken = SecureLoginStore.getInstance().getIdToken(context, yid);
        // An ID with no stored ID token returns false.
        if (idToken != null && idToken.getTokenType() == 2) {
            return true;
        }
        return false;
    }

    // リダイレクトを追うための仕組み
    private static String followLoginRedirect(String nonce, SSOLoginTypeDetail detail, String cookie) throws IOException {
        /*
        認可URLへCookie付きでアクセスし、リダイレクト先のURLを取得する。
        */

        final YJLoginManager loginManager = YJLoginManager.getInstance();
        // The nonce is set on the login manager (sent as snonce) before the authorization URI is
        // built; the ID token is verified against the request nonce the builder saves.
        loginManager.setNonce(nonce);
        // The URI is built with prompt "none" after the nonce is set on the manager, because the
        // builder reads the manager's state.
        String url = (AuthorizationUriBuilder.buildDefaultAuthorizationUri("none", detail)).toString();
        HttpHeaders headers = new HttpHeaders();
        // The same header set, carrying the joined cookies, is reused for both hops.
        headers.put("Cookie", cookie);
        HttpClient secondClient = new HttpClient();
        secondClient.get(url,null,headers);
        String location = secondClient.getHeaders().get("Location");

        if (!TextUtils.isEmpty(location)) {
            // Only locations beginning with this path are followed, and a relative one such as
            // "/yconnect/v2/x" is made absolute with the fixed https host. Any other location
            // returns null, which the caller treats as failure.
            if (location.startsWith("/yconnect/v2")) {
                String host = "https://yjapp.auth.login.weltalin.co.jp";
                if (!location.startsWith("https")) {
                    location = host + location;
                }
            } else {
                return null;
            }
            /*
            取得したURLへアクセスし、そのリダイレクト先を返す
            */

            HttpClient thirdClient = new HttpClient();
            thirdClient.get (location,null,headers);
            // The second hop's Location header is the app-scheme redirect that carries the code
            // and ID token. It is returned unchecked and may be null.
            return thirdClient.getHeaders().get("Location");
        } else {
            return null;
        }
    }

    /**
     * Synchronized on the class like updateYids, so the two never run at the same time. It only
     * acts when a current ID exists and its ID token is type 2.
     */
    public static synchronized void refreshCurrentYid(Context context) {
        SecureLoginStore secureLoginStore = SecureLoginStore.getInstance();
        String currentYid = secureLoginStore.getLoginYid(context);
        if (!TextUtils.isEmpty(currentYid)) {
            if (isUpdateRequired(context, currentYid)) {
                String refreshToken = secureLoginStore.getRefreshToken(context, currentYid);
                // Pairs the login manager's nonce with the current ID's refresh token. The save
                // runs through SaveSharedData, and its completion callback does nothing.
                SharedData sharedData = new SharedData(YJLoginManager.getInstance().getNonce(), refreshToken);
                new SaveSharedData(context).start(sharedData, new SaveCallback() {
                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

}
