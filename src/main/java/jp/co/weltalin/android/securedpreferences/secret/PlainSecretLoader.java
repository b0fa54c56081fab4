package jp.co.weltalin.android.securedpreferences.secret;

import android.content.Context;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import jp.co.weltalin.android.securedpreferences.crypto.PlainEncrypter;
import jp.co.weltalin.android.securedpreferences.editor.SecretKeyStore;
import jp.co.weltalin.android.securedpreferences.obfuscation.ObfuscatorProvider;
import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;

/**
 * Before API 23 there is no platform keystore for RSA keys, so the AES key is stored as plain
 * Base64 under the obfuscated key name.
 */
public final class PlainSecretLoader implements SecretLoader {
    private final Obfuscator obfuscator;

    public PlainSecretLoader(Obfuscator obfuscator) {
        this.obfuscator = obfuscator;
    }

    public PlainSecretLoader() {
        this(ObfuscatorProvider.getObfuscator());
    }

    @Override
    public SecretKey loadSecretKey(Context context) throws Exception {
        SecretKeyStore secretKeyStore = new SecretKeyStore(context, PlainEncrypter.getPlainEncrypter(), obfuscator);
        SecretKey secretKey = secretKeyStore.loadSecretKey();
        if (secretKey == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            secretKey = keyGenerator.generateKey();
            secretKeyStore.saveSecretKey(secretKey);
        }
        return secretKey;
    }
}
