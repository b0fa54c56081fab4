/*
 * Defines the byte-array and Base64-string encryption contract shared by the AES, RSA and
 * pass-through implementations. EncrypterDefaults holds the Base64 wrapping that each
 * implementation delegates to, using Android's DEFAULT flags, which insert line breaks into
 * encoded output.
 */
package jp.co.weltalin.android.securedpreferences.crypto;

import android.util.Base64;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Encrypter {

    byte[] encrypt(byte[] plainData);

    byte[] decrypt(byte[] cipherData);

    byte[] decryptBase64(String data);

    String encryptBase64(byte[] data);

    final class EncrypterDefaults {

        @Nullable
        public static byte[] decryptBase64(Encrypter encrypter, @NotNull String data) {
            // Text that is not valid Base64 makes decode throw IllegalArgumentException to the
            // caller; only failures inside decrypt become null.
            byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
            return encrypter.decrypt(decodedBytes);
        }

        @Nullable
        public static String encryptBase64(Encrypter encrypter, @NotNull byte[] data) {
            byte[] encryptedBytes = encrypter.encrypt(data);
            // A null from encrypt means encryption failed, and it is passed on as null instead of
            // being encoded.
            if (encryptedBytes != null) {
                return Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            }
            return null;
        }
    }
}
