/*
 * Implements KeyValueStore over a SharedPreferences instance obtained from the secured-preferences
 * library under the given name. Each method rejects a null key, and a null default or value where
 * those are checked. It then acts only if that instance is not null: getters fall back to the
 * caller's default, and writes and removals do nothing. Each write opens its own editor and
 * applies it, so later reads see the value at once while saving to disk happens in the background.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import jp.co.weltalin.android.securedpreferences.SecuredPreferencesKt;

public class SecureKeyValueStore implements KeyValueStore {
    private final Context context;
    private final SharedPreferences preferences;

    public SecureKeyValueStore(Context context, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        this.context = context;
        // The instance is obtained only once, here; if it is null, the store does nothing for its
        // whole life.
        this.preferences = SecuredPreferencesKt.getSecuredPreferences$default(context, name, null, 2, null);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(defValue, "defValue");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            Set<String> stringSet = sharedPreferences.getStringSet(key, defValue);
            // A null from the preferences is replaced by defValue, which was checked to be
            // non-null, so this method never returns null.
            return stringSet != null ? stringSet : defValue;
        }
        return defValue;
    }

    @Override
    public void putBoolean(String key, boolean value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            // apply returns without waiting for the disk write and reports no failure.
            sharedPreferences.edit().putBoolean(key, value).apply();
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        // With null preferences the default comes back unchanged; for example, getBoolean with
        // default true returns true.
        return sharedPreferences != null ? sharedPreferences.getBoolean(key, defValue) : defValue;
    }

    @Override
    public String getString(String key, String defValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(defValue, "defValue");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            // The stored string can be null, so it is checked and defValue is returned in that
            // case.
            String string = sharedPreferences.getString(key, defValue);
            return string != null ? string : defValue;
        }
        return defValue;
    }

    @Override
    public void putLong(String key, long value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                SharedPreferences.Editor putStringSet = edit.putStringSet(key, value);
                if (putStringSet != null) {
                    putStringSet.apply();
                }
            }
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        // Also returns defValue when the key is absent; a key that holds a value of another type
        // makes SharedPreferences throw ClassCastException.
        return sharedPreferences != null ? sharedPreferences.getInt(key, defValue) : defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        return sharedPreferences != null ? sharedPreferences.getLong(key, defValue) : defValue;
    }

    @Override
    public void putString(String key, String value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        // value is checked for null, so a key cannot be cleared by storing null; remove does that.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    @Override
    public void putInt(String key, int value) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }

    @Override
    public void remove(String key) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        // Removing a key that is not stored leaves the preferences unchanged.
        SharedPreferences sharedPreferences = this.preferences;
        if (sharedPreferences != null) {
            sharedPreferences.edit().remove(key).apply();
        }
    }
}
