/*
 * Decides whether the stored login tokens are out of date by comparing expiry times in seconds.
 * The two access-token checks compare against DateUtils.nowSeconds, one strictly and one with a
 * one-hour margin. The ID-token check instead compares the stored exp claim with a time the caller
 * supplies. A missing access token counts as not expired, whereas a missing ID token counts as
 * expired.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;

import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.DateUtils;
import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;

public class TokenExpiryChecker {
    private static final String TAG = "q";

    /**
     * Margin in seconds (one hour), applied only by isAccessTokenExpiring.
     */
    private static final int EXPIRATION_LEEWAY = 60 * 60;

    /* package */ static Long getIdTokenExpiry(Context ctx) {
        IdToken o = SecureLoginStore.getInstance().getLoginIdToken(ctx);
        if (o == null) {
            return null;
        }
        // exp
        return o.getExpiration();
    }

    /**
     * AccessTokenの有効性を確認。
     * @return AccessToeknが切れている場合：true
     */
    public static boolean isAccessTokenExpired(Context ctx) {
        AccessToken accessToken = SecureLoginStore.getInstance().getLoginAccessToken(ctx);
        if (accessToken == null) {
            return false;
        }
        // getExpiresIn is compared directly with the current time, so it is used here as an
        // absolute time in seconds rather than as a duration.
        long accessTokenExpiredTime = accessToken.getExpiresIn();
        long currentTime = (DateUtils.nowSeconds());

        AppLogger.debug(TAG, "accessTokenExp : " + accessTokenExpiredTime);
        AppLogger.debug(TAG, "currentTime : " + currentTime);

        // Equality counts as valid: with an expiry of 1000 and a current time of 1000 the
        // difference is 0, so false is returned.
        if (accessTokenExpiredTime - currentTime >= 0) {
            // AccessTokenの期限が切れていない場合
            AppLogger.info(TAG, "AccessToken is not expired.");
            return false;
        } else {
            // AccessTokenの期限が切れている場合
            AppLogger.info(TAG, "AccessToken is expired.");
            return true;
        }
    }

    /**
     * AccessTokenが有効期限内かチェックする
     * 有効期限のマージンを3600秒として設定しています。
     */
    public static boolean isAccessTokenExpiring(AccessToken accessToken) {
        // The token is passed in and must not be null, unlike isAccessTokenExpired, which reads it
        // from the store and handles null.
        long currentTime = (DateUtils.nowSeconds());
        long accessTokenExpiredTime = accessToken.getExpiresIn();

        AppLogger.debug(TAG, "accessTokenExp : " + accessTokenExpiredTime);

        AppLogger.debug(TAG, "currentTime + EXPIRATION_LEEWAY: "
                + (currentTime + EXPIRATION_LEEWAY));

        // The token must stay valid for the whole margin: with now 5000 and expiry 8000, 8000 -
        // 8600 is -600, so it counts as expiring.
        if (accessTokenExpiredTime - (currentTime + EXPIRATION_LEEWAY) >= 0) {
            // AccessTokenの期限が切れていない場合
            AppLogger.info(TAG, "AccessToken is not expired.");
            return false;
        } else {
            // AccessTokenの期限が切れている場合
            AppLogger.info(TAG, "AccessToken is expired.");
            return true;
        }
    }

    /**
     * IdTokenの有効性を確認。
     * @return IDトークンが存在しない場合、もしくは切れてている場合：true
     */
    public static boolean isIdTokenExpired(Context ctx, long responseTime) {

        // IDトークンの有効期限の取得
        Long idToken_expiredTime = getIdTokenExpiry(ctx);
        if (idToken_expiredTime == null) {
            // IDトークンが存在しない場合
            return true;
        }
        // responseTime is used on the same seconds scale as exp; the system clock is not consulted
        // here.
        long expiredTime = idToken_expiredTime - responseTime;

        AppLogger.debug(TAG, "idToken_expiredTime : " + idToken_expiredTime);
        AppLogger.debug(TAG, "responseTime : " + responseTime);

        if (expiredTime >= 0) {
            // IDトークンの期限が切れていない場合
            AppLogger.info(TAG, "IdToken is not expired.");
            return false;
        } else {
            // IDトークンの期限が切れている場合
            AppLogger.info(TAG, "IdToken is expired.");
            return true;
        }
    }
}
