/*
 * Declares typed reads and writes of int, long and boolean values by string key. The boolean
 * getter takes no default, so an absent key's value is left to the implementation.
 */
package jp.co.weltalin.android.vassist.alarm.d.b.storage;

public interface KeyValueStore {
    void putInt(String key, int value);

    boolean getBoolean(String key);

    long getLong(String key, long defaultValue);

    int getInt(String key, int defaultValue);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);
}
