/*
 * Issues and stores the SSO cookies of the account that is currently logged in.
 * Companion.issueCookie first gathers the login YID, that account's ID token, the shared snonce,
 * the custom URI scheme and the client ID. It throws an IssueCookieException at the first value
 * that is empty, or when no ID-token login is present. Next it builds an SloginRequest and fetches
 * a redirect URL, which it classifies by its error code when it is an error URL. With a normal URL
 * it requests the cookies and hands them to CookieUtil. Both requests run on the calling thread,
 * and each can throw IOException.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.data.util.CookieUtil;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;
import jp.co.weltalin.yconnect.sso.slogin.SloginRequest;

/**
 * Issues the SSO cookies of the current login YID through slogin (token + snonce) and stores
 * them. Runs synchronously; call it off the main thread.
 */
public final class SwitchAccountHelper {

    /**
     * The single Companion instance; callers reach issueCookie through it, as in
     * SwitchAccountHelper.Companion.issueCookie(context).
     */
    public static final Companion Companion = new Companion();

    private SwitchAccountHelper() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * The order of the checks decides which IssueCookieError a caller sees. For example, when
         * both the YID and the client ID are empty, the caller gets INVALID_YID_ERROR. An
         * IdTokenException from parsing the token is not wrapped.
         */
        public final void issueCookie(Context context) throws IdTokenException, IssueCookieException {
            Context applicationContext = context.getApplicationContext();
            SecureLoginStore store = SecureLoginStore.getInstance();
            YJLoginManager loginManager = YJLoginManager.getInstance();

            String yid = store.getLoginYid(applicationContext);
            if (TextUtils.isEmpty(yid)) {
                throw new IssueCookieException(IssueCookieError.INVALID_YID_ERROR);
            }
            // Even with a stored YID, the flow stops with NATIVE_LOGGED_OUT_ERROR when there is no
            // ID-token login.
            if (!YJLoginManager.isLoggedInWithIdToken(applicationContext)) {
                throw new IssueCookieException(IssueCookieError.NATIVE_LOGGED_OUT_ERROR);
            }
            String idToken = store.getIdTokenString(applicationContext, yid);
            if (TextUtils.isEmpty(idToken)) {
                throw new IssueCookieException(IssueCookieError.INVALID_IDTOKEN_ERROR);
            }
            String snonce = store.getSharedSnonce(applicationContext);
            if (TextUtils.isEmpty(snonce)) {
                throw new IssueCookieException(IssueCookieError.INVALID_SNONCE_ERROR);
            }
            String redirectUri = loginManager.getCustomUriScheme();
            if (TextUtils.isEmpty(redirectUri)) {
                throw new IssueCookieException(IssueCookieError.INVALID_CUSTOM_URI_SCHEME_ERROR);
            }
            String clientId = loginManager.getClientId();
            if (TextUtils.isEmpty(clientId)) {
                throw new IssueCookieException(IssueCookieError.INVALID_CLIENT_ID_ERROR);
            }

            // An unparsable token is thrown as IdTokenException.
            int version = new IdToken(idToken).getVersion();
            // The request carries the token version parsed just above, so an unparsable token
            // never reaches the network.
            SloginRequest sloginRequest = new SloginRequest(idToken, snonce, "suggest", redirectUri,
                    clientId, YJLoginManager.getVersion(), SSOLoginTypeDetail.SWITCH_ACCOUNT, version);

            String redirectUrl;
            try {
                // An IOException from either request becomes NETWORK_ERROR; other exceptions pass
                // through unchanged.
                redirectUrl = sloginRequest.fetchRedirectUrl();
            } catch (IOException e) {
                throw new IssueCookieException(IssueCookieError.NETWORK_ERROR);
            }
            if (TextUtils.isEmpty(redirectUrl)) {
                throw new IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }
            if (sloginRequest.isErrorUrl(redirectUrl)) {
                // The null and isDigitsOnly checks keep parseInt away from non-numeric codes. For
                // example, "10500" gives NEED_RELOGIN_ERROR, while "11000", "abc" or null fall
                // through to SYSTEM_SERVER_ERROR.
                String code = sloginRequest.extractAuthCode(redirectUrl);
                // Codes below 11000 mean the shared login is gone and the user must log in again.
                if (code != null && TextUtils.isDigitsOnly(code) && Integer.parseInt(code) < 11000) {
                    throw new IssueCookieException(IssueCookieError.NEED_RELOGIN_ERROR);
                }
                throw new IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }

            List<String> cookies;
            try {
                // The cookies currently held go along with the redirect URL.
                cookies = sloginRequest.requestCookies(redirectUrl, CookieUtil.getYahooCookies(applicationContext));
            } catch (IOException e) {
                throw new IssueCookieException(IssueCookieError.NETWORK_ERROR);
            }
            // A null or empty list counts as a server failure, and nothing is stored.
            if (cookies == null || cookies.isEmpty()) {
                throw new IssueCookieException(IssueCookieError.SYSTEM_SERVER_ERROR);
            }
            CookieUtil.setCookies(applicationContext, cookies);
        }
    }
}
