/*
 * Generates the RSA key pair inside the Android key store (API 23 and later) under the alias that
 * the base class reads. The pair allows only encryption and decryption with ECB and PKCS1 padding,
 * which matches the base class's transformation, and needs no user authentication. Its certificate
 * is valid from one year before generation to ten years after, and the certificate subject carries
 * the app's package name as organization. generateKeyPair stores the pair in the key store as it
 * runs, so its return value is not kept.
 */
package jp.co.weltalin.yconnect.security.keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

@TargetApi(Build.VERSION_CODES.M)
final class KeyStoreMProvider extends AbstractKeyStoreProvider {

    @Override
    protected void generateKey(final Context context)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            NoSuchProviderException {
        KeyGenParameterSpec spec;
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        end.add(Calendar.YEAR, 10);
        final String packageName = context.getPackageName();

        spec = new KeyGenParameterSpec.Builder("yahoojapanyconnect", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeyValidityStart(start.getTime())
                .setKeyValidityEnd(end.getTime())
                .setCertificateSubject(new X500Principal(String.format("CN=%s, O=%s", "Yahoo JAPAN Corporation", packageName)))
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setRandomizedEncryptionRequired(true)
                .setUserAuthenticationRequired(false)
                .build();
        KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
        generator.initialize(spec);
        generator.generateKeyPair();
    }
}
