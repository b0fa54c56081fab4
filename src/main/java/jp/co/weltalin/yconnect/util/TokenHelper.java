/*
 * Groups helpers for stored login tokens: clearing a yid's session in SecureLoginStore, reading
 * the nonce or subject from an ID token string, and turning a relative expiry into an absolute
 * one.
 */
package jp.co.weltalin.yconnect.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Date;

import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.secure.SecureLoginStore;

public class TokenHelper {

    /**
     * This is fixed when the helper is built, so adjustExpiry measures from construction time, not
     * from the moment it is called.
     */
    private Date currentTime;

    public TokenHelper() {
        currentTime = DateUtils.now();
    }

    /**
     * Removes the access token (with the refresh token stored in it) and the ID token of yid.
     */
    public static void clearSession(Context mContext, String yid) {
        final SecureLoginStore secureStore = SecureLoginStore.getInstance();
        secureStore.deleteAccessToken(mContext, yid);
        secureStore.deleteIdToken(mContext, yid);
    }

    /**
     * IdTokenからNonce値を取得して返します。
     *
     * @param value IdToken
     * @return Nonce値
     */
    public static String getIdTokenNonce(String value) {
        // Null is returned both for empty input and for a token that IdToken cannot parse, so
        // callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        try {
            IdToken idToken = new IdToken(value);
            return idToken.getNonce();
        } catch (IdTokenException e) {
            return null;
        }
    }

    /**
     * IdTokenからSubject値を取得して返します。
     *
     * @param value IdToken
     * @return Subject値
     */
    public static String getIdTokenSubject(String value) {

        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            IdToken idToken = new IdToken(value);
            return idToken.getSubject();
        } catch (IdTokenException e) {
            return null;
        }
    }

    public long adjustExpiry(long expirySeconds) {
        long now = currentTime.getTime() / 1000;
        // Adds the lifetime to the captured epoch seconds and subtracts 60. With expirySeconds
        // 3600 and now 1000 the result is 4540, one minute before the real expiry.
        return expirySeconds + now - 60;
    }
}
