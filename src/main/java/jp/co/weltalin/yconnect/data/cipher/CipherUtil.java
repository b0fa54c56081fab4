/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding. encrypt returns its IV together
 * with the cipher text in CipherParams, and decrypt needs that same IV and the same key to reverse
 * it. Setup errors in encrypt become IllegalStateException, while every failure in decrypt is
 * reported as BadPaddingException.
 */
package jp.co.weltalin.yconnect.data.cipher;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding encryption with a fresh random IV for every call.
 */
public final class CipherUtil {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * CBC needs an IV of one AES block, which is 16 bytes.
     */
    private static final int IV_LENGTH = 16;

    private CipherUtil() {
    }

    public static int getIvLength() {
        return IV_LENGTH;
    }

    public static CipherParams encrypt(byte[] key, byte[] plain) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV each time means the same plaintext under the same key gives different
            // cipher text on every call.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key length selects AES-128, -192 or -256 (16, 24 or 32 bytes); any other length
            // fails here with InvalidKeyException.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(iv));
            return new CipherParams(iv, cipher.doFinal(plain));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Failed to encrypt.", e);
        }
    }

    /**
     * Throws BadPaddingException when the data was sealed with another key.
     */
    public static byte[] decrypt(byte[] key, CipherParams params) throws BadPaddingException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(params.getIv()));
            return cipher.doFinal(params.getCipherText());
        } catch (BadPaddingException e) {
            // Caught before the broader GeneralSecurityException, its supertype, so it is rethrown
            // unwrapped.
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A wrong IV length or truncated data counts as unreadable, like a wrong key.
            BadPaddingException bad = new BadPaddingException(e.getMessage());
            bad.initCause(e);
            throw bad;
        }
    }
}
