package jp.co.weltalin.yconnect.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import javax.crypto.BadPaddingException;

import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.data.util.CipherUtil;
import jp.co.weltalin.yconnect.util.AppLogger;

/**
 * Per-account preference file. Version 1 files are named "YConnectSecret4" + name (the names
 * SecureLoginStore deletes after the move to account keys), version 2 files "YConnectSecret5" +
 * account key. Token strings are stored sealed by the caller; the expiry is plain.
 * The legacy keys are the plain values of the old single-account layout that the migrations
 * move into the current keys.
 */
public class YidStorage extends PreferenceStorage {

    private static final String TAG = "e";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_UPDATE_COUNT = "update_count";

    private static final String LEGACY_KEY_YID = "yid";
    private static final String LEGACY_KEY_ACCESS_TOKEN = "yconnect_access_token";
    private static final String LEGACY_KEY_EXPIRES_IN = "yconnect_expiration";
    private static final String LEGACY_KEY_REFRESH_TOKEN = "yconnect_refresh_token";
    private static final String LEGACY_KEY_ID_TOKEN = "yconnect_id_token";
    private static final String LEGACY_KEY_USER_INFO = "yconnect_user_info";
    private static final String LEGACY_KEY_LOGIN = "yconnect_login_id_token";

    private static final String[] LEGACY_KEYS = {
            LEGACY_KEY_YID, LEGACY_KEY_ACCESS_TOKEN, LEGACY_KEY_EXPIRES_IN, LEGACY_KEY_REFRESH_TOKEN,
            LEGACY_KEY_ID_TOKEN, LEGACY_KEY_USER_INFO, LEGACY_KEY_LOGIN
    };

    public YidStorage(Context context, String name) {
        this(context, name, 1);
    }

    public YidStorage(Context context, String name, int version) {
        openPreferences(context, (version >= 2 ? "YConnectSecret5" : "YConnectSecret4") + name);
    }

    /**
     * The YID of the old single-account layout, sealed with the secret key; null when absent or
     * unreadable.
     */
    public String loadYid(byte[] secretKey) {
        String encryptedYid = getString(LEGACY_KEY_YID);
        if (TextUtils.isEmpty(encryptedYid) || secretKey == null) {
            return null;
        }
        try {
            return CipherUtil.decryptData(encryptedYid, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load legacy yid. Secret key is invalid.");
            return null;
        }
    }

    /**
     * Copies the legacy token values of source (the old default storage) into this file.
     */
    public void migrateLegacyFrom(Context context, YidStorage source, byte[] secretKey) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : LEGACY_KEYS) {
            if (!LEGACY_KEY_YID.equals(key)) {
                PreferenceStorage.migrateValue(editor, source, key, null);
            }
        }
        editor.apply();
    }

    /**
     * Seals the legacy access, refresh and ID tokens into the current keys.
     */
    public void migrateLegacyTokens(byte[] secretKey) {
        writeMigratedValue(getString(LEGACY_KEY_ACCESS_TOKEN), secretKey, KEY_ACCESS_TOKEN);
        writeMigratedValue(getString(LEGACY_KEY_REFRESH_TOKEN), secretKey, KEY_REFRESH_TOKEN);
        writeMigratedValue(getString(LEGACY_KEY_ID_TOKEN), secretKey, KEY_ID_TOKEN);
        String expiresIn = getString(LEGACY_KEY_EXPIRES_IN);
        if (!TextUtils.isEmpty(expiresIn)) {
            putValue(KEY_EXPIRES_IN, expiresIn);
        }
    }

    /**
     * Seals the legacy user info into the current key.
     */
    public void migrateLegacyAccount(byte[] secretKey) {
        writeMigratedValue(getString(LEGACY_KEY_USER_INFO), secretKey, KEY_USER_INFO);
    }

    public boolean hasLegacyLogin() {
        return !TextUtils.isEmpty(getString(LEGACY_KEY_LOGIN));
    }

    /**
     * Moves the ID token of the legacy login into the current key and drops the legacy login.
     */
    public void migrateLegacyLogin(byte[] secretKey) {
        writeMigratedValue(getString(LEGACY_KEY_LOGIN), secretKey, KEY_ID_TOKEN);
        removeValue(LEGACY_KEY_LOGIN);
    }

    public void clearLegacyData() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : LEGACY_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Copies every value of source into this file.
     */
    public void copyFrom(YidStorage source) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : source.prefs.getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                editor.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        editor.apply();
    }

    /**
     * The stored token as written by saveAccessToken (sealed strings, plain expiry); null when no
     * access token is stored.
     */
    public AccessToken getAccessToken() {
        String accessToken = getString(KEY_ACCESS_TOKEN);
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        long expiresIn = 0;
        String expiresInString = getString(KEY_EXPIRES_IN);
        if (!TextUtils.isEmpty(expiresInString)) {
            try {
                expiresIn = Long.parseLong(expiresInString);
            } catch (NumberFormatException e) {
                expiresIn = 0;
            }
        }
        return new AccessToken(accessToken, expiresIn, getString(KEY_REFRESH_TOKEN));
    }

    public void saveAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken.getAccessToken());
        editor.putString(KEY_EXPIRES_IN, String.valueOf(accessToken.getExpiresIn()));
        if (accessToken.getRefreshToken() != null) {
            editor.putString(KEY_REFRESH_TOKEN, accessToken.getRefreshToken());
        } else {
            editor.remove(KEY_REFRESH_TOKEN);
        }
        editor.apply();
    }

    public void deleteAccessToken() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_ACCESS_TOKEN);
        editor.remove(KEY_EXPIRES_IN);
        editor.remove(KEY_REFRESH_TOKEN);
        editor.apply();
    }

    public String getIdToken() {
        return getString(KEY_ID_TOKEN);
    }

    public void saveIdToken(String idToken) {
        putValue(KEY_ID_TOKEN, idToken);
    }

    /**
     * Drops the ID token together with a legacy login token still kept for it.
     */
    public void deleteIdToken() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(KEY_ID_TOKEN);
        editor.remove(LEGACY_KEY_LOGIN);
        editor.apply();
    }

    public void deleteIdTokenString() {
        removeValue(KEY_ID_TOKEN);
    }

    public String getUserInfo() {
        return getString(KEY_USER_INFO);
    }

    public void saveUserInfo(String userInfo) {
        putValue(KEY_USER_INFO, userInfo);
    }

    public void deleteUserInfo() {
        removeValue(KEY_USER_INFO);
    }

    /**
     * Raises the stored count of token update attempts by one.
     */
    public void incrementUpdateCount() {
        int count = prefs.getInt(KEY_UPDATE_COUNT, 0);
        prefs.edit().putInt(KEY_UPDATE_COUNT, count + 1).apply();
    }

    public void deleteAll() {
        clear();
    }
}
