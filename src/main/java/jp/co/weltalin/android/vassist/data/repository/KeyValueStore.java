package jp.co.weltalin.android.vassist.data.repository;

import java.util.Set;

/**
 * Typed key-value storage in which each getter returns the stored value or the default passed in,
 * and each put or remove changes a single key.
 */
public interface KeyValueStore {
    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    Set<String> getStringSet(String key, Set<String> defValue);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);

    void remove(String key);
}
