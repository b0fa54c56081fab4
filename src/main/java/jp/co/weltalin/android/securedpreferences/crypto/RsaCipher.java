/*
 * Encrypts with an RSA public key and decrypts with the matching private key using PKCS#1 v1.5
 * padding. Each call creates a fresh Cipher, so no cipher state carries between calls. Any
 * exception returns null, and the Base64 variants go through EncrypterDefaults.
 */
package jp.co.weltalin.android.securedpreferences.crypto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.security.Key;

import javax.crypto.Cipher;

public final class RsaCipher implements Encrypter {
    private final Key publicKey;
    private final Key privateKey;

    public RsaCipher(@NotNull Key publicKey, @NotNull Key privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    @Override
    @Nullable
    public byte[] encrypt(@NotNull byte[] plainData) {
        byte[] cipherData = null;
        try {
            Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            pkCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // doFinal handles one block only. With PKCS#1 v1.5 padding the plaintext can be at
            // most the modulus size minus 11 bytes, for example 245 bytes for a 2048-bit key, and
            // longer input throws and gives null. The output is always the modulus size, 256 bytes
            // for 2048 bits.
            cipherData = pkCipher.doFinal(plainData);
        } catch (Exception e) {
            // any failure yields null
        }

        return cipherData;
    }

    @Override
    @Nullable
    public byte[] decrypt(@NotNull byte[] cipherData) {
        byte[] decodedData = null;

        try {
            Cipher pkCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            pkCipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The input must be one block of exactly the modulus size; a wrong length, the wrong
            // key or bad padding throws and gives null.
            decodedData = pkCipher.doFinal(cipherData);
        } catch (Exception e) {
            // any failure yields null
        }

        return decodedData;
    }

    @Override
    @Nullable
    public byte[] decryptBase64(@NotNull String str) {
        return Encrypter.EncrypterDefaults.decryptBase64(this, str);
    }

    @Override
    @Nullable
    public String encryptBase64(@NotNull byte[] data) {
        return Encrypter.EncrypterDefaults.encryptBase64(this, data);
    }
}
