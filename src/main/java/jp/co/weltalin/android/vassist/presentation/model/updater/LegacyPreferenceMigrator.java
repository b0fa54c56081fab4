/*
 * Copies every entry of an old SharedPreferences file into a SecureKeyValueStore, then installs
 * that store in AppPreferences. Entries under the six keys in keysToDecrypt are decrypted from
 * their stored text and written as strings. Other entries are copied by runtime type, and only
 * Integer, Boolean, Long and String values are carried over. Other types, such as Float or string
 * sets, are dropped.
 */
package jp.co.weltalin.android.vassist.presentation.model.updater;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.common.EncodingUtils;
import jp.co.weltalin.android.vassist.data.repository.SecureKeyValueStore;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.h.a.screen.PageData;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

public final class LegacyPreferenceMigrator {
    private final Context context;
    private final SharedPreferences oldPreferences;
    private final SecureKeyValueStore newStorage;
    private final String[] keysToDecrypt;

    public LegacyPreferenceMigrator(Context context, String old_filename, String new_filename) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(old_filename, "old_filename");
        Intrinsics.checkNotNullParameter(new_filename, "new_filename");
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.oldPreferences = context.getSharedPreferences(old_filename, 0);

        this.newStorage = new SecureKeyValueStore(context, new_filename);

        String keys[] = {
                "key_birthday_aes",
                "key_user_name_aes",
                "key_user_yomi_aes",
                "key_lon_aes",
                "key_lat_aes",
                "key_address_aes"
        };

        keysToDecrypt = keys;
    }

    /**
     * The argument is used as the preference key. The string stored under it is decoded with
     * EncodingUtils.decode, decrypted with PageData.key2 and a fixed string, and read as UTF-8. A
     * missing or empty value gives "". Any exception also gives "", including a ClassCastException
     * from a non-string value, which falls through to the final return.
     */
    private final String decryptValue(String encryptedValue) {
        String decrypted, result;
        SharedPreferences sharedPreferences;

        String plain = "";
        try {
            sharedPreferences = this.oldPreferences;
            result = sharedPreferences.getString(encryptedValue, "");
            if (result == null) {
                result = "";
            }
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            byte[] origin = TalkUtils.decrypt(EncodingUtils.decode(result), PageData.key2, "YOUR_SECRET_HERE");
            Intrinsics.checkNotNullExpressionValue(origin, "originByte");
            java.nio.charset.Charset charset = java.nio.charset.Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(\"UTF-8\")");
            decrypted = new String(origin, charset);
            return decrypted;
        } catch (java.lang.ClassCastException e) {
            // the stored value is not a string
        } catch (java.lang.Exception e) {
            decrypted = plain;
            return decrypted;
        }
        return plain;
    }

    public final boolean migrateAll() {
        SharedPreferences sharedPreferences = this.oldPreferences;
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "sharedPreferences");
        // Iterates over the map that getAll returns, not over the live preferences.
        Map keysAndValues = sharedPreferences.getAll();
        Intrinsics.checkNotNullExpressionValue(keysAndValues, "keysAndValues");
        Set set = keysAndValues.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            String[] strArr = this.keysToDecrypt;
            // The key check comes first, so a listed key always goes through decryption whatever
            // its stored type, and a failed decryption stores "" for it.
            if (ArraysKt.contains(strArr, k)) {
                this.newStorage.putString(k, this.decryptValue(k));
            } else if (v instanceof java.lang.Integer) {
                this.newStorage.putInt(k, (Integer) v);
            } else if (v instanceof java.lang.Boolean) {
                this.newStorage.putBoolean(k, (Boolean) v);
            } else if (v instanceof java.lang.Long) {
                this.newStorage.putLong(k, (java.lang.Long) v);
            } else if (v instanceof java.lang.String) {
                this.newStorage.putString(k, (java.lang.String) v);
            }
        }
        // The new store is installed only after every entry has been written.
        AppPreferences.getInstance().setStore(this.newStorage);
        // Returns true whenever the loop finishes; an exception thrown inside it propagates
        // instead.
        return true;
    }
}
