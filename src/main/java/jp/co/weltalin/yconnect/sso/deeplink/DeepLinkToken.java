/*
 * Parses a token made of three dot-separated parts and keeps the user ID, the alias and the
 * decoded payload JSON. Only the middle part is decoded and read. A parse failure becomes an
 * IdTokenException with the message "Invalid DL Token.".
 */
package jp.co.weltalin.yconnect.sso.deeplink;

import android.util.Base64;

import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeepLinkToken {

    private String userId;
    private String alias;
    private JSONObject payload;

    public DeepLinkToken(String idToken) throws IdTokenException {

        // A split limit of 0 drops trailing empty strings. Example: "a.b." gives ["a","b"], length
        // 2, and is rejected; "a.b.c.d" gives length 4 and is also rejected.
        String[] parts = idToken.split("\\.", 0);

        if (parts.length != 3) {
            throw new IdTokenException("Invalid DL Token.", "");
        }

        try {
            // The middle part is decoded as URL-safe Base64. Malformed input makes Base64.decode
            // throw IllegalArgumentException, which is caught below.
            final String payloadstr =
                    new String(Base64.decode(parts[1], Base64.URL_SAFE));

            final JSONObject pl = new JSONObject(payloadstr);

            // optString returns "" for a missing key, so the user ID and alias are empty rather
            // than null. Missing numbers become 0, and dl_flag defaults to 0.
            final String iss = pl.optString("iss");
            final String sub = pl.optString("user_id");
            final String nonce = pl.optString("nonce");
            final String aud = pl.optString("aud");
            final String azp = pl.optString("azp");
            final String alias = pl.optString("alias");
            final Long exp = pl.optLong("exp");
            final Long iat = pl.optLong("iat");
            final int dl_flag = pl.optInt("dl_flag", 0);

            setIssuer(iss);
            setUserId(sub);
            setNonce(nonce);
            setAudience(aud);
            setAuthorizedParty(azp);
            setAlias(alias);
            setExpiration(exp);
            setIssuedAt(iat);
            setDlFlag(dl_flag);

            setPayload(pl);
        } catch (JSONException e) {
            throw new IdTokenException("Invalid DL Token.", e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new IdTokenException("Invalid DL Token.", e.getMessage());
        }
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setIssuer(String iss) {
    }

    public void setNonce(String nonce) {
    }

    public void setAudience(String aud) {
    }

    public void setAuthorizedParty(String azp) {
    }

    public void setExpiration(long exp) {
    }

    public void setIssuedAt(long iat) {
    }

    public void setDlFlag(int dl_flag) {
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return payload.toString();
    }
}
