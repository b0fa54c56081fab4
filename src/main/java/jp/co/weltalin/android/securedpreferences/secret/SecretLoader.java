package jp.co.weltalin.android.securedpreferences.secret;

import android.content.Context;

import javax.crypto.SecretKey;

/**
 * Supplies the AES key that SecretManager encrypts preference values with.
 */
public interface SecretLoader {

    /**
     * Loads the stored key, or creates and stores a new one when none can be read.
     */
    SecretKey loadSecretKey(Context context) throws Exception;
}
