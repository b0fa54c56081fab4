/*
 * Wraps a named KeyStore provider so callers can check for, delete, generate and load the RSA key
 * pair kept under an alias. The store is loaded once in the constructor, and key generation uses
 * the same provider name as the store. loadKeyPair reports its outcome through KeyResult and does
 * not throw. hasAlias, deleteAlias and createKeyPair pass their exceptions on to the caller.
 */
package jp.co.weltalin.android.securedpreferences.keystore;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

import javax.security.auth.x500.X500Principal;

import jp.co.weltalin.android.securedpreferences.logging.LogRouter;

public final class KeyStoreProxy {
    private final String provider;
    private final KeyStore keyStore;

    public KeyStoreProxy(@NotNull String provider) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
        this.provider = provider;
        this.keyStore = KeyStore.getInstance(provider);
        // Loading with a null parameter is what a provider-backed store such as the Android
        // keystore takes. It must come before any other call on the KeyStore, which otherwise
        // throws KeyStoreException.
        this.keyStore.load(null);
    }

    public final boolean hasAlias(@NotNull String alias) throws KeyStoreException {
        return keyStore.containsAlias(alias);
    }

    public final void deleteAlias(@NotNull String alias) throws KeyStoreException {
        keyStore.deleteEntry(alias);
    }

    @NotNull
    public final KeyPair createKeyPair(@NotNull Context context, @NotNull String alias)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, provider);
        // The spec limits the key to encryption and decryption with PKCS#1 padding in ECB mode and
        // no user authentication, which matches the RSA/ECB/PKCS1Padding transformation that
        // RsaCipher requests. The certificate subject's organisation is the app's package name.
        keyPairGenerator.initialize(
                new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setCertificateSubject(new X500Principal("CN=ExampleCorp, O=" + context.getPackageName()))
                        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                        .setUserAuthenticationRequired(false)
                        .build());

        // With the Android keystore provider that KeyGenParameterSpec targets, generating the pair
        // also saves it under the alias given in the spec.
        KeyPair generateKeyPair = keyPairGenerator.generateKeyPair();
        return generateKeyPair;
    }

    @NotNull
    public final KeyResult<KeyPair> loadKeyPair(@NotNull String alias) {
        try {
            // A missing alias gives a null certificate and so a null public key, and the result is
            // Empty rather than Failure.
            Certificate certificate = keyStore.getCertificate(alias);
            PublicKey publicKey = certificate != null ? certificate.getPublicKey() : null;

            if (publicKey == null) {
                return new KeyResult.Empty<>();
            }

            // No password is passed. A null key or an entry that is not a PrivateKey, such as a
            // secret key, also counts as Empty.
            Key key = keyStore.getKey(alias, null);
            PrivateKey privateKey = key instanceof PrivateKey ? (PrivateKey) key : null;
            if (privateKey != null) {
                return new KeyResult.Success<>(new KeyPair(publicKey, privateKey));
            } else {
                return new KeyResult.Empty<>();
            }

        } catch (Exception e) {
            // Errors saying the key cannot be recovered count as Empty, like a missing key; every
            // other exception becomes Failure.
            LogRouter.instance.logWithCause("KeyStoreProxy", "failed to get public key or private key.", e);
            return (e instanceof UnrecoverableEntryException || e instanceof UnrecoverableKeyException)
                    ? new KeyResult.Empty<>() : new KeyResult.Failure<>();
        }
    }
}
