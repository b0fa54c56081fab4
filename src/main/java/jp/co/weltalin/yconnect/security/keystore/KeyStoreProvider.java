/*
 * Byte-array encryption contract; in the key-store implementation, init must run before encrypt
 * and decrypt.
 */
package jp.co.weltalin.yconnect.security.keystore;

import android.content.Context;

public interface KeyStoreProvider {

    byte[] encrypt(byte[] source);

    byte[] decrypt(byte[] encrypted);

    boolean init(Context context);
}
