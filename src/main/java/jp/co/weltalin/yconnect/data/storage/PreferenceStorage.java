package jp.co.weltalin.yconnect.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.BadPaddingException;

import jp.co.weltalin.yconnect.data.cipher.CipherParams;
import jp.co.weltalin.yconnect.data.cipher.CipherUtil;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * Base of the SDK's preference files: string access plus the helpers that move values sealed
 * as a separate IV / cipher text pair (the legacy layout) between files.
 */
public class PreferenceStorage {

    private static final String TAG = "b";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    protected SharedPreferences prefs;

    protected void openPreferences(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * Reads a value stored as Base64 IV under ivKey and Base64 cipher text under secKey. Gives
     * null when either part is missing or the key does not fit.
     */
    protected String readEncryptedValue(String ivKey, String secKey, byte[] key) {
        String iv = getString(ivKey);
        String sec = getString(secKey);
        if (key == null || TextUtils.isEmpty(iv) || TextUtils.isEmpty(sec)) {
            return null;
        }
        try {
            CipherParams params = new CipherParams(Base64.decode(iv, Base64.DEFAULT), Base64.decode(sec, Base64.DEFAULT));
            return new String(CipherUtil.decrypt(key, params), UTF8);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to read legacy value. Secret key is invalid.");
            return null;
        }
    }

    /**
     * Stores value in the current layout (IV followed by cipher text, Base64) under prefKey.
     * Nothing is written for an empty value.
     */
    protected void writeMigratedValue(String value, byte[] key, String prefKey) {
        if (TextUtils.isEmpty(value) || key == null) {
            return;
        }
        putValue(prefKey, jp.co.weltalin.yconnect.data.util.CipherUtil.encryptToBase64(value, key));
    }

    /**
     * Seals the plain value source holds under legacyKey and puts it into editor as an IV / cipher
     * text pair under ivKey and secKey. Nothing is put when the value or the key is missing.
     */
    public static void migrateEncryptedValue(SharedPreferences.Editor editor, PreferenceStorage source,
                                             String ivKey, String legacyKey, String secKey, byte[] key) {
        String value = source.getString(legacyKey);
        if (TextUtils.isEmpty(value) || key == null) {
            return;
        }
        CipherParams params = CipherUtil.encrypt(key, value.getBytes(UTF8));
        editor.putString(ivKey, Base64.encodeToString(params.getIv(), Base64.DEFAULT));
        editor.putString(secKey, Base64.encodeToString(params.getCipherText(), Base64.DEFAULT));
    }

    /**
     * Copies the plain value source holds under key into editor, or defaultValue when source has
     * none. Nothing is put when both are null.
     */
    public static void migrateValue(SharedPreferences.Editor editor, PreferenceStorage source, String key, String defaultValue) {
        String value = source.getString(key);
        if (value == null) {
            value = defaultValue;
        }
        if (value != null) {
            editor.putString(key, value);
        }
    }
}
