/*
 * Parses an ID token string into its JWT parts. The constructor splits it on dots,
 * Base64url-decodes the header and payload into JSON objects, and keeps the raw string and
 * signature text for the verifier in the same package. The getters read single claims with opt
 * lookups, so a missing claim gives null, 0 or an empty list instead of an exception.
 */
package jp.co.weltalin.yconnect.core.oidc.idtoken;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parsed ID token (JWT "header.payload.signature", Base64url). Parsing does not verify it;
 * see {@link IdTokenVerifier}.
 */
public class IdToken {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String raw;
    private final JSONObject header;
    private final JSONObject payload;
    private final String signature;

    public IdToken(String idToken) throws IdTokenException {
        if (TextUtils.isEmpty(idToken)) {
            throw new IdTokenException("invalid_id_token", "IdToken is empty.");
        }
        // The limit -1 keeps trailing empty parts, so "a.b." gives three parts with an empty
        // signature, while "a.b" or "a.b.c.d" are rejected.
        String[] parts = idToken.split("\\.", -1);
        if (parts.length != 3) {
            throw new IdTokenException("invalid_id_token", "IdToken is not a JWT.");
        }
        try {
            header = new JSONObject(decode(parts[0]));
            payload = new JSONObject(decode(parts[1]));
        } catch (JSONException | IllegalArgumentException e) {
            throw new IdTokenException("invalid_id_token", "Failed to parse IdToken.");
        }
        raw = idToken;
        signature = parts[2];
    }

    private static String decode(String part) {
        // The flags match the JWT encoding: URL-safe alphabet, no '=' padding and no line breaks.
        return new String(Base64.decode(part, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), UTF8);
    }

    String getRaw() {
        return raw;
    }

    String getSignature() {
        return signature;
    }

    String getAlgorithm() {
        return header.optString("alg", null);
    }

    public String getIssuer() {
        return payload.optString("iss", null);
    }

    public String getSubject() {
        return payload.optString("sub", null);
    }

    /**
     * The audience claim, which may be a single string or an array.
     */
    public List<String> getAudience() {
        // opt gives null for an absent claim, which falls through to the empty list.
        Object aud = payload.opt("aud");
        if (aud instanceof JSONArray) {
            JSONArray array = (JSONArray) aud;
            List<String> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                // optString turns non-string array members into their text instead of skipping
                // them.
                list.add(array.optString(i));
            }
            return list;
        } else if (aud instanceof String) {
            return Collections.singletonList((String) aud);
        }
        return Collections.emptyList();
    }

    public String getNonce() {
        return payload.optString("nonce", null);
    }

    /**
     * Expiry in epoch seconds; 0 when absent.
     */
    public long getExpiration() {
        // A token without exp gives 0, which the verifier's expiry check treats as long past.
        return payload.optLong("exp", 0);
    }

    public long getIssuedAt() {
        return payload.optLong("iat", 0);
    }

    public String getCodeHash() {
        return payload.optString("c_hash", null);
    }

    /**
     * The YID claim, or the subject when the token carries none.
     */
    public String getYid() {
        String yid = payload.optString("yid", null);
        // An empty "yid" counts as missing too, so the subject is returned, and it may itself be
        // null.
        return TextUtils.isEmpty(yid) ? getSubject() : yid;
    }

    public String getDisplayName() {
        return payload.optString("name", null);
    }

    /**
     * Token format version ("ver" claim); 0 when absent.
     */
    public int getVersion() {
        return payload.optInt("ver", 0);
    }

    /**
     * 2 for a token issued by the v2 endpoint (issuer path ending in "/v2"), else 1.
     */
    public int getTokenType() {
        String issuer = getIssuer();
        // An issuer ending in "/v2/" with a trailing slash gives 1, and so does a null issuer.
        return issuer != null && issuer.endsWith("/v2") ? 2 : 1;
    }
}
