/*
 * Maps type names to provider classes and caches one instance per type, created by reflection on
 * first request. Both methods are synchronized on the class, so lookups and clearing never
 * interleave. clearInstances empties the cache, so the next getProvider builds a new instance.
 */
package jp.co.weltalin.yconnect.security.keystore;

import android.util.Log;

import java.util.HashMap;

import jp.co.weltalin.yconnect.util.AppLogger;

public class KeyStoreProviderFactory {
    private static final String TAG = "d";

    private static final HashMap<String, Class> providerTypes;

    private static final HashMap<String, KeyStoreProvider> providerInstances;

    static {
        providerTypes = new HashMap<>();
        providerTypes.put("TYPE_KEYSTORE_M", KeyStoreMProvider.class);

        providerInstances = new HashMap<>();
    }

    public static synchronized void clearInstances() {
        providerInstances.clear();
    }

    public static synchronized KeyStoreProvider getProvider(final String type) {
        KeyStoreProvider provider = providerInstances.get(type);
        if (provider == null) {
            Class newClass = providerTypes.get(type);
            if (newClass == null) {
                // An unknown type is reported as a NullPointerException.
                throw new NullPointerException("unknown type=" + type);
            } else {
                try {
                    provider =  (KeyStoreProvider) newClass.newInstance();
                    providerInstances.put(type, provider);
                } catch (Exception e) {
                    AppLogger.debug(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return provider;
    }
}
