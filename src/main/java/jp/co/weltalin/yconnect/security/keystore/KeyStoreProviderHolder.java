/*
 * Holds one process-wide provider, created and initialized on the first getInstance call under a
 * lock. If the first init fails, the cached factory instance is dropped and a new one is
 * initialized once more. The second result is ignored, and that provider is kept either way.
 */
package jp.co.weltalin.yconnect.security.keystore;

import android.content.Context;

public final class KeyStoreProviderHolder {
    private static final Object LOCK = new Object();

    private static KeyStoreProvider provider;

    private static KeyStoreProvider createProvider(final Context context) {
        KeyStoreProvider provider = KeyStoreProviderFactory.getProvider("TYPE_KEYSTORE_M");
        boolean result = provider.init(context);
        if (result == false) {
            KeyStoreProviderFactory.clearInstances();
            provider = KeyStoreProviderFactory.getProvider("TYPE_KEYSTORE_M");
            provider.init(context);
        }
        return provider;
    }

    public static KeyStoreProvider getInstance(final Context context) {
        synchronized (LOCK) {
            if (provider == null) {
                provider = createProvider(context);
            }
            return provider;
        }
    }
}
