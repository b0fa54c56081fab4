/*
 * Holds the single shared Encrypter for the process. initEncrypter loads a secret key through a
 * loader that is picked once by API level. It wraps the key in an AesEncrypter and only then sets
 * the initialized flag. Failures are logged instead of thrown, so they leave the flag and any
 * earlier encrypter unchanged. Callers check isInitialized before getEncrypter, because
 * getEncrypter throws while no encrypter has been set.
 */
package jp.co.weltalin.android.securedpreferences;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

import javax.crypto.SecretKey;

import jp.co.weltalin.android.securedpreferences.crypto.AesEncrypter;
import jp.co.weltalin.android.securedpreferences.crypto.Encrypter;
import jp.co.weltalin.android.securedpreferences.logging.LogRouter;
import jp.co.weltalin.android.securedpreferences.secret.KeyStoreSecretLoader;
import jp.co.weltalin.android.securedpreferences.secret.PlainSecretLoader;
import jp.co.weltalin.android.securedpreferences.secret.SecretLoader;

public final class SecretManager {
    public static final SecretManager INSTANCE = new SecretManager();

    public static Encrypter encrypter;

    private static boolean initialized;

    /**
     * Chosen once at class load: KeyStoreSecretLoader on API 23 (M) and later, PlainSecretLoader
     * below that.
     */
    private static final SecretLoader keyProvider = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            new KeyStoreSecretLoader() :
            new PlainSecretLoader();

    private SecretManager() {
    }

    /**
     * Initialize encrypter
     *
     * @param app application
     */
    public static final void init(Application app) {
        Intrinsics.checkNotNullParameter(app, "app");
        initEncrypter(app);
    }

    /**
     * Initialize encrypter
     *
     * @param context context
     */
    public static final void initEncrypter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            // initialized is set only after both key loading and AesEncrypter construction
            // succeed; a repeat call replaces the encrypter with one built from a freshly loaded
            // key.
            SecretKey secretKey = keyProvider.loadSecretKey(context);
            encrypter = new AesEncrypter(secretKey);
            initialized = true;
        } catch (Exception e) {
            // Any exception is swallowed here, so the caller learns of failure only through
            // isInitialized.
            LogRouter.instance.logWithCause("SecretManager", "failed to load secret key", e);
        }
    }

    public final Encrypter getEncrypter() {
        Encrypter encrypter = SecretManager.encrypter;
        if (encrypter != null) {
            return encrypter;
        }
        // If throwUninitializedPropertyAccessException returns, the throw null raises a NullPointerException, so this method never
        // returns null.
        Intrinsics.throwUninitializedPropertyAccessException("encrypter");
        throw null;
    }

    /**
     * Failures never reset this flag, so it stays true after a later failed re-init while the
     * earlier encrypter remains in use.
     */
    public final boolean isInitialized() {
        return initialized;
    }
}
