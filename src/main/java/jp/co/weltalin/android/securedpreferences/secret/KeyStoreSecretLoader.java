package jp.co.weltalin.android.securedpreferences.secret;

import android.content.Context;

import java.security.KeyPair;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import jp.co.weltalin.android.securedpreferences.crypto.KeyPairEncrypterKt;
import jp.co.weltalin.android.securedpreferences.crypto.RsaCipher;
import jp.co.weltalin.android.securedpreferences.editor.SecretKeyStore;
import jp.co.weltalin.android.securedpreferences.keystore.KeyResult;
import jp.co.weltalin.android.securedpreferences.keystore.KeyStoreProxy;
import jp.co.weltalin.android.securedpreferences.obfuscation.ObfuscatorProvider;
import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;

/**
 * API 23 and later: the AES key is stored encrypted with an RSA key pair that lives in the
 * platform keystore.
 */
public final class KeyStoreSecretLoader implements SecretLoader {
    private final String alias;
    private final String provider;
    private final Obfuscator obfuscator;

    public KeyStoreSecretLoader(String alias, String provider, Obfuscator obfuscator) {
        this.alias = alias;
        this.provider = provider;
        this.obfuscator = obfuscator;
    }

    public KeyStoreSecretLoader() {
        this("SecuredPreferencesKey", "AndroidKeyStore", ObfuscatorProvider.getObfuscator());
    }

    @Override
    public SecretKey loadSecretKey(Context context) throws Exception {
        KeyStoreProxy keyStore = new KeyStoreProxy(provider);
        KeyResult<KeyPair> result = keyStore.loadKeyPair(alias);
        KeyPair keyPair;
        if (result instanceof KeyResult.Success) {
            keyPair = ((KeyResult.Success<KeyPair>) result).getValue();
        } else {
            // A missing or broken pair is replaced; the AES key it protected can no longer be read.
            if (keyStore.hasAlias(alias)) {
                keyStore.deleteAlias(alias);
            }
            keyPair = keyStore.createKeyPair(context, alias);
        }
        RsaCipher rsaCipher = KeyPairEncrypterKt.getEncrypter(keyPair);
        SecretKeyStore secretKeyStore = new SecretKeyStore(context, rsaCipher, obfuscator);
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
