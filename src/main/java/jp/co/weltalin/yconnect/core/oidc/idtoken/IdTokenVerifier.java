package jp.co.weltalin.yconnect.core.oidc.idtoken;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.DateUtils;

/**
 * Checks an ID token from the authorization response before its code is exchanged: audience,
 * nonce, expiry, issue time, c_hash of the code and, when given, issuer and RS256 signature.
 */
public final class IdTokenVerifier {

    private static final String TAG = "f";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Allowed clock difference for the issue time, in seconds. */
    private static final long IAT_LEEWAY = 600;

    /**
     * System property with the sign-in server's RSA public key (Base64 of its X.509 encoding).
     * Set only by tests and the host driver, next to the server setting of ClientBuilderFactory.
     */
    public static final String KEY_PROPERTY = "yconnect.server.key";

    private IdTokenVerifier() {
    }

    /**
     * The server key the setting names, or null when none is set. A value that is no RSA key
     * throws IllegalArgumentException.
     */
    public static PublicKey serverKey() {
        String encoded = System.getProperty(KEY_PROPERTY);
        if (encoded == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(encoded, Base64.DEFAULT)));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("Invalid " + KEY_PROPERTY, e);
        }
    }

    /**
     * @param idToken   the ID token string
     * @param clientId  expected audience
     * @param nonce     nonce sent with the authorization request
     * @param code      authorization code returned with the token (checked against c_hash)
     * @param issuer    expected issuer, or null to accept any https issuer
     * @param publicKey RSA key the token must be signed with, or null when no key is known
     * @return true when every check passes
     */
    public static boolean verify(String idToken, String clientId, String nonce, String code,
                                 String issuer, PublicKey publicKey) {
        IdToken token;
        try {
            token = new IdToken(idToken);
        } catch (IdTokenException e) {
            AppLogger.error(TAG, "IdToken cannot be parsed.");
            return false;
        }

        String iss = token.getIssuer();
        if (issuer != null ? !issuer.equals(iss) : (iss == null || !iss.startsWith("https://"))) {
            AppLogger.error(TAG, "Invalid issuer.");
            return false;
        }

        if (TextUtils.isEmpty(clientId) || !token.getAudience().contains(clientId)) {
            AppLogger.error(TAG, "Invalid audience.");
            return false;
        }

        if (TextUtils.isEmpty(nonce) || !nonce.equals(token.getNonce())) {
            AppLogger.error(TAG, "Invalid nonce.");
            return false;
        }

        long now = DateUtils.nowSeconds();
        if (token.getExpiration() < now) {
            AppLogger.error(TAG, "IdToken is expired.");
            return false;
        }
        if (token.getIssuedAt() <= 0 || token.getIssuedAt() > now + IAT_LEEWAY) {
            AppLogger.error(TAG, "Invalid iat.");
            return false;
        }

        if (code != null && !code.equals("") && !matchesCodeHash(code, token.getCodeHash())) {
            AppLogger.error(TAG, "Invalid c_hash.");
            return false;
        }

        if (publicKey != null && !hasValidSignature(token, publicKey)) {
            AppLogger.error(TAG, "Invalid signature.");
            return false;
        }

        return true;
    }

    /**
     * c_hash is the Base64url left half of the SHA-256 digest of the code.
     */
    private static boolean matchesCodeHash(String code, String codeHash) {
        if (TextUtils.isEmpty(codeHash)) {
            return false;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(UTF8));
            byte[] half = Arrays.copyOf(digest, digest.length / 2);
            String expected = Base64.encodeToString(half, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return expected.equals(codeHash);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static boolean hasValidSignature(IdToken token, PublicKey publicKey) {
        if (!"RS256".equals(token.getAlgorithm())) {
            return false;
        }
        String raw = token.getRaw();
        String signedPart = raw.substring(0, raw.lastIndexOf('.'));
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedPart.getBytes(UTF8));
            return verifier.verify(Base64.decode(token.getSignature(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}
