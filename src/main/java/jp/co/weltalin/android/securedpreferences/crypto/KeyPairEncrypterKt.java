/*
 * Builds an RSA Encrypter from a key pair, giving the public half to encryption and the private
 * half to decryption.
 */
package jp.co.weltalin.android.securedpreferences.crypto;

import org.jetbrains.annotations.NotNull;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public final class KeyPairEncrypterKt {

    @NotNull
    public static final RsaCipher getEncrypter(@NotNull KeyPair keyPair) {
        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();

        return new RsaCipher(publicKey, privateKey);
    }
}
