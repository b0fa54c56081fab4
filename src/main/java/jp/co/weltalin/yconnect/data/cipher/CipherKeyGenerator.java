/*
 * Produces a fresh 256-bit AES key as raw encoded bytes from the platform KeyGenerator.
 */
package jp.co.weltalin.yconnect.data.cipher;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

/**
 * Creates the random AES key that seals the stored tokens.
 */
public final class CipherKeyGenerator {

    private static final int KEY_SIZE = 256;

    private CipherKeyGenerator() {
    }

    public static byte[] generateKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(KEY_SIZE);
            return generator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            // A missing AES provider is treated as an unrecoverable state, so callers handle no
            // checked exception.
            throw new IllegalStateException("AES is not supported.", e);
        }
    }
}
