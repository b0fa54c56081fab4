/*
 * Draws fresh random bytes from one SecureRandom per instance and encodes them as unpadded,
 * single-line URL-safe Base64, so the result can go straight into a query string.
 */
package jp.co.weltalin.yconnect.data.util;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Random URL-safe values for the state and nonce of an authorization request.
 */
public final class NonceGenerator2 {

    private static final int STATE_BYTES = 16;
    private static final int NONCE_BYTES = 32;

    private final SecureRandom random = new SecureRandom();

    public String generateState() {
        return generate(STATE_BYTES);
    }

    public String generateNonce() {
        return generate(NONCE_BYTES);
    }

    /**
     * Unpadded Base64 of n bytes has ceil(4n/3) characters: 16 bytes give 22, 32 give 43.
     */
    private String generate(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
