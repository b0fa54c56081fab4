/*
 * Provides one shared pass-through Encrypter whose encrypt and decrypt hand back the array they
 * receive, so only the Base64 layer changes the data; encryptBase64 yields the plain bytes in
 * Base64.
 */
package jp.co.weltalin.android.securedpreferences.crypto;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlainEncrypter {

    private static final Encrypter plainEncrypter = new Encrypter() {
        @Override
        public byte[] encrypt(@NotNull byte[] plainData) {
            // Returns the caller's array itself, not a copy, so a later change to either one is
            // visible through both.
            return plainData;
        }

        @Override
        public byte[] decrypt(byte[] cipherData) {
            return cipherData;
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
    };

    @NotNull
    public static Encrypter getPlainEncrypter() {
        return plainEncrypter;
    }
}
