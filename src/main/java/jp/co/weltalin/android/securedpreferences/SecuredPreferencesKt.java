/*
 * Opens a named encrypted preferences file that uses the shared Encrypter, returning null until
 * SecretManager has initialized. A PreferenceStateStore keeps a mark for each file name. A name
 * seen for the first time is recorded as unmarked. Opening a marked name wipes its data and clears
 * the mark, so setting the mark makes the next open start empty. The $default variant fills in the
 * provider's default for the third argument when the mask asks for it.
 */
package jp.co.weltalin.android.securedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.securedpreferences.crypto.Encrypter;
import jp.co.weltalin.android.securedpreferences.editor.EncryptedPreferences;
import jp.co.weltalin.android.securedpreferences.editor.PreferenceStateStore;
import jp.co.weltalin.android.securedpreferences.logging.LogRouter;
import jp.co.weltalin.android.securedpreferences.obfuscation.Obfuscator;
import jp.co.weltalin.android.securedpreferences.obfuscation.ObfuscatorProvider;

public final class SecuredPreferencesKt {

    /**
     * Variant of {@link Context#getSharedPreferences(String, int)} for accessing encrypted key-value
     * preferences.
     *
     * <p>Returns null if the secret key could not be loaded.
     *
     * @param context    the context.
     * @param name       Desired preferences file.
     * @param obfuscator the Obfuscator used by the preferences.
     * @return the secured preferences, or null.
     */
    public static final SharedPreferences getSecuredPreferences(Context context, String name, Obfuscator obfuscator) {
        Intrinsics.checkNotNullParameter(context, "$this$getSecuredPreferences");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(obfuscator, "obfuscator");

        final SecretManager mgr = SecretManager.INSTANCE;
        // Checked first because getEncrypter throws when no encrypter was ever set.
        if (!mgr.isInitialized()) {
            return null;
        }

        Encrypter encrypter = mgr.getEncrypter();

        PreferenceStateStore stateStore = new PreferenceStateStore(context);

        boolean isMarked;
        // Distinguishes a new name, which is recorded as unmarked, from a known one whose stored
        // mark decides whether to wipe.
        if (stateStore.containsKey(name)) {
            isMarked = stateStore.isMarked(name);
        } else {
            stateStore.setMarked(name, false);
            isMarked = false;
        }

        EncryptedPreferences prefs = new EncryptedPreferences(context, name, obfuscator, encrypter);

        if (isMarked) {
            LogRouter.instance.logMessage("SecuredPreferences", "File " + name + " was invalidated. we will wipe all data");
            // apply commits the clear in memory at once and writes it to disk asynchronously; the
            // mark is cleared right after, so the wipe happens once per time the name is marked.
            prefs.edit().clear().apply();
            stateStore.setMarked(name, false);
        }

        return prefs;
    }

    public static SharedPreferences getSecuredPreferences$default(Context context, String name, Obfuscator obfuscator,
            int mask, Object marker) {
        return getSecuredPreferences(context, name, (mask & 2) != 0 ? ObfuscatorProvider.getObfuscator() : obfuscator);
    }
}
