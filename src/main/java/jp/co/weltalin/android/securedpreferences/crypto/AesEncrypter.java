/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding under the one key
 * given at construction. The output is a single blob: the IV followed by the ciphertext, so
 * decrypting needs only the key. Every exception in either direction is swallowed and shows up as
 * a null return. The Base64 methods go through the shared defaults in Encrypter, which call back
 * into encrypt and decrypt.
 */
package jp.co.weltalin.android.securedpreferences.crypto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;

public final class AesEncrypter implements Encrypter {
    private final Key secretKey;

    public AesEncrypter(@NotNull Key secret) {
        this.secretKey = secret;
    }

    @Override
    @Nullable
    public byte[] encrypt(@NotNull byte[] plainData) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // No IV is passed, so the provider generates a random one on init; it is read back
            // after writing so it can be stored with the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Closing the stream finishes the cipher and writes the last padded block, so the
            // ciphertext is read only after this block ends. For 20 plaintext bytes and AES's
            // 16-byte block, the ciphertext is 32 bytes.
            try (CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher)) {
                cipherOutputStream.write(plainData);
            }

            // With a 16-byte IV and 32 bytes of ciphertext, the combined blob is 48 bytes.
            byte[] iv = cipher.getIV();
            byte[] encryptedBytes = outputStream.toByteArray();

            // output is the IV followed by the ciphertext
            byte[] combined = new byte[iv.length + encryptedBytes.length];
            System.arraycopy(iv, 0, combined, 0, iv.length);
            System.arraycopy(encryptedBytes, 0, combined, iv.length, encryptedBytes.length);
            result = combined;
        } catch (Exception e) {
            // any failure yields null
        }

        return result;
    }

    @Override
    @Nullable
    public byte[] decrypt(@NotNull byte[] cipherData) {
        byte[] result = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV length is the cipher block size, 16 bytes for AES, which matches the IV that
            // encrypt prepends. Input shorter than 16 bytes makes the second copyOfRange throw,
            // and the result is null.
            int IV_LENGTH = cipher.getBlockSize();

            // input starts with the IV, the ciphertext follows
            byte[] iv = Arrays.copyOfRange(cipherData, 0, IV_LENGTH);
            byte[] encryptedData = Arrays.copyOfRange(cipherData, IV_LENGTH, cipherData.length);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Reads in 256-byte chunks until read returns -1, and the padding is removed as the
            // stream reaches its end. The same output stream is also listed in the try so that it
            // gets closed, and its bytes can still be read afterwards because closing a
            // ByteArrayOutputStream has no effect.
            try (CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encryptedData), cipher);
                 ByteArrayOutputStream output = outputStream) {
                byte[] buffer = new byte[256];
                int read = cipherInputStream.read(buffer);
                while (read >= 0) {
                    output.write(buffer, 0, read);
                    read = cipherInputStream.read(buffer);
                }
            }

            result = outputStream.toByteArray();
        } catch (Exception e) {
            // any failure yields null
        }

        return result;
    }

    @Override
    @Nullable
    public byte[] decryptBase64(@NotNull String data) {
        return Encrypter.EncrypterDefaults.decryptBase64(this, data);
    }

    @Override
    @Nullable
    public String encryptBase64(@NotNull byte[] data) {
        return Encrypter.EncrypterDefaults.encryptBase64(this, data);
    }
}
