/*
 * Persists a secret key, tokens, a FIDO log list, a snonce and migration markers in the preference
 * file opened by the constructor, through the inherited prefs field and PreferenceStorage helpers.
 * The secret key is kept either bit-masked or, once keystore_migrated is set on Android M and
 * later, encrypted through KeyStoreProvider. loadSecretKey and saveSecretKey choose between those
 * two forms with the same test. Older layouts keep values as IV/cipher-text pairs, which
 * migrateTokens rewrites under single keys. saveSecretKey, migrateTokens, migrateToVersion3 to 5
 * and saveIdToken each record the int version they reach, from 1 up to the target 6.
 */
package jp.co.weltalin.yconnect.data.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import jp.co.weltalin.yconnect.data.util.CipherUtil;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProvider;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProviderHolder;
import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;
import jp.co.weltalin.yconnect.util.AppLogger;

public class SecretStorage extends PreferenceStorage {

    private static final String TAG = "c";

    /**
     * Slot for the secret key in whichever form the keystore flag selects, masked Base64 or
     * keystore-encrypted Base64.
     */
    private static final String SHARED_PREF_KEY_IV_KEY_HASH = "6523e58bc0eec42c31b9635d5e0dfc23b6d119b73e633bf3a5284c79bb4a1ede";
    /**
     * Boolean meaning version 1; getMigrationVersion only consults it when no int version is
     * stored, and migrateToVersion3 removes it.
     */
    private static final String SHARED_PREF_KEY_ACCOUNT_MIGRATED = "account_migrated";
    private static final String SHARED_PREF_KEY_UPDATED_TO_V2_TOKEN = "updated_to_v2_token";

    /**
     * Legacy IV/cipher-text pairs; migrateTokens moves this first pair to
     * SHARED_PREF_KEY_ACCESS_TOKEN, pair A to the refresh token key and pair B to the ID token
     * key.
     */
    private static final String SHARED_PREF_KEY_IV_REFRESH_TOKEN = "4e279306f317aebcbd9e7ef4c0517fdc8351bcef83c72d231359659b27fe694f";
    private static final String SHARED_PREF_KEY_SEC_REFRESH_TOKEN = "36eccd448ee78a5e75f2e90253ce559ba6d9a68c2f086397d1d145e3032644e4";

    private static final String SHARED_PREF_KEY_IV_A = "6f8e359e398825da9e54e7e9983fabaf64a83d267830eafb9e40caca2e5294f5";
    private static final String SHARED_PREF_KEY_SEC_A = "f43d524a03a7d721c61a8277ee892e194c15bdb1e52c739dded650e36f462223";
    private static final String SHARED_PREF_KEY_IV_B = "c9b2050e4e5879f1cfaa814c0a1669e8ad1d69f78217a8c29f650df93857ecb0";
    private static final String SHARED_PREF_KEY_SEC_B = "9450e750d9d6bb84003cb29d966aea8913ee423bcbd9ddc97072d6614479b0cf";

    private static final String SHARED_PREF_KEY_ACCESS_TOKEN = "ccc80ad95857d4ad202eef238d5f98c4a767385f9910d47b75c79f07194ded62";
    private static final String SHARED_PREF_KEY_REFRESH_TOKEN = "74e012e4fd42c5e8cf54605037981db914bbd7609af1109b7ea32e9ad33e80f6";
    private static final String SHARED_PREF_KEY_FIDO_LOG_LIST = "fido_log_list_key";
    private static final String SHARED_PREF_KEY_DEVICE_TOKEN = "7567ab65be16c362c761550535a0a5455624fdd5b39d76efd06cbf25878a3a33";

    /**
     * Writes through prefs go to this file, while loadSecretKey and saveSecretKey also read from a
     * separately passed PreferenceStorage.
     */
    public SecretStorage(Context context) {
        openPreferences(context, "YConnectSecretCommon");
    }

    private static final String SHARED_PREF_KEY_ID_TOKEN = "87b053b0153f5c0682ced5ffd54f259490b718fd3e3726d4183dab9c54ae6789";

    private static final String SHARED_PREF_KEY_MIGRATION_VERSION = "migration_version";

    /**
     * saveIdToken writes this same 6 directly, so after it getMigrationVersion equals the target.
     */
    public int getTargetMigrationVersion() {
        return 6;
    }

    private static final String SHARED_PREF_KEY_SNONCE = "shared_snonce";

    private static final String SHARED_PREF_KEY_LEGACY_ID_TOKEN = "shared_id_token";

    /**
     * Set true only by saveMigratedSecretKey; while false the key is stored masked on every SDK
     * level.
     */
    private static final String SHARED_PREF_KEY_KEYSTORE_MIGRATED = "keystore_migrated";

    public void setFidoLogList(String fidoLogList) {
        putValue(SHARED_PREF_KEY_FIDO_LOG_LIST, fidoLogList);
    }

    public void setAccountMigrated(boolean migrated) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHARED_PREF_KEY_ACCOUNT_MIGRATED, migrated);
        editor.apply();
    }

    public void setMigrationVersion(int version) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, version);
        editor.apply();
    }

    /**
     * Stores the string as given and leaves keystore_migrated alone, so the caller must pass the
     * form loadSecretKey expects for the current flag.
     */
    public void setEncryptedSecretKey(final String secretKey) {
        putValue(SHARED_PREF_KEY_IV_KEY_HASH, secretKey);
    }

    /**
     * Key and flag go in one apply, so the stored form and the flag telling loadSecretKey how to
     * read it change together.
     */
    public void saveMigratedSecretKey(String secretKey) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SHARED_PREF_KEY_IV_KEY_HASH, secretKey);
        editor.putBoolean(SHARED_PREF_KEY_KEYSTORE_MIGRATED, true);
        editor.apply();
    }

    public void setAccessToken(String accessToken) {
        putValue(SHARED_PREF_KEY_ACCESS_TOKEN, accessToken);
    }

    public void setSharedSnonce(String snonce) {
        putValue(SHARED_PREF_KEY_SNONCE, snonce);
    }

    public void setUpdatedToV2Token(boolean updated) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(SHARED_PREF_KEY_UPDATED_TO_V2_TOKEN, updated);
        editor.apply();
    }

    public void setDeviceToken(String deviceToken) {
        putValue(SHARED_PREF_KEY_DEVICE_TOKEN, deviceToken);
    }

    /**
     * Returns the raw key or null. The stored string comes from preferenceStorage, not this
     * instance: keystore-decrypted on M+ with the flag set, otherwise unmasked; if absent, a plain
     * Base64 secret_key value is decoded.
     */
    public byte[] loadSecretKey(Context context, PreferenceStorage preferenceStorage) {
        byte[] secret = null;
        String encSecretKey = preferenceStorage.getString(SHARED_PREF_KEY_IV_KEY_HASH);
        if (!TextUtils.isEmpty(encSecretKey)) {
            // On a device below M the flag is ignored and the masked branch runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isKeystoreMigrated()) {
                final KeyStoreProvider kp = KeyStoreProviderHolder.getInstance(context);
                try {
                    secret = CipherUtil.decryptWithKeyStore(encSecretKey, kp);
                } catch (YConnectSecureException e) {
                    AppLogger.error(TAG, "Failed to decrypt the SecretKey.");

                    // 復号に失敗した場合は保存済みの暗号化データを削除する
                    final SharedPreferences.Editor e2 = prefs.edit();
                    // Only the six legacy pair entries are dropped; the key slot and the
                    // single-key tokens stay, and secret stays null, so the method returns null.
                    e2.remove(SHARED_PREF_KEY_IV_REFRESH_TOKEN);
                    e2.remove(SHARED_PREF_KEY_SEC_REFRESH_TOKEN);
                    e2.remove(SHARED_PREF_KEY_IV_A);
                    e2.remove(SHARED_PREF_KEY_SEC_A);
                    e2.remove(SHARED_PREF_KEY_IV_B);
                    e2.remove(SHARED_PREF_KEY_SEC_B);
                    e2.apply();
                }
            } else {
                // Base64-decode then invert each bit, undoing maskToBase64 from saveSecretKey.
                secret = CipherUtil.unmaskToBytes(encSecretKey);
            }
        } else {
            // Empty or missing here leaves the result null.
            final String secretStr = preferenceStorage.getString("secret_key");
            if (!TextUtils.isEmpty(secretStr)) {
                secret = Base64.decode(secretStr, Base64.DEFAULT);
            }
        }
        return secret;
    }

    public void setRefreshToken(String refreshToken) {
        putValue(SHARED_PREF_KEY_REFRESH_TOKEN, refreshToken);
    }

    public void setIdToken(String idToken) {
        putValue(SHARED_PREF_KEY_ID_TOKEN, idToken);
    }

    public void clearSecretKey() {
        removeValue(SHARED_PREF_KEY_IV_KEY_HASH);
    }

    public void clearAccessToken() {
        removeValue(SHARED_PREF_KEY_ACCESS_TOKEN);
    }

    public void clearDeviceToken() {
        removeValue(SHARED_PREF_KEY_DEVICE_TOKEN);
    }

    /**
     * Unlike loadSecretKey, a keystore failure reaches the caller and nothing is deleted.
     */
    public byte[] decryptSecretKey(String secretKey, KeyStoreProvider keyStoreProvider) throws YConnectSecureException {
        return CipherUtil.decryptWithKeyStore(secretKey, keyStoreProvider);
    }

    public String getFidoLogList() {
        return getString(SHARED_PREF_KEY_FIDO_LOG_LIST);
    }

    /**
     * IV of the legacy YID list; getLegacyCredentialB holds its cipher text.
     */
    public String getLegacyCredentialA() {
        return getString(SHARED_PREF_KEY_IV_A);
    }

    public String getLegacyCredentialB() {
        return getString(SHARED_PREF_KEY_SEC_B);
    }

    public String getLegacyIvB() {
        return getString(SHARED_PREF_KEY_IV_B);
    }

    public int getMigrationVersion() {
        // -1 means no int version was ever stored; then the legacy boolean maps true to 1 and
        // false or absent to 0.
        int version = prefs.getInt(SHARED_PREF_KEY_MIGRATION_VERSION, -1);
        if (version != -1) {
            return version;
        } else {
            boolean prevMigrated = prefs.getBoolean(SHARED_PREF_KEY_ACCOUNT_MIGRATED, false);
            if (prevMigrated) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public boolean isKeystoreMigrated() {
        return prefs.getBoolean(SHARED_PREF_KEY_KEYSTORE_MIGRATED, false);
    }

    public String getRefreshToken() {
        return getString(SHARED_PREF_KEY_REFRESH_TOKEN);
    }

    public boolean isUpdatedToV2Token() {
        return prefs.getBoolean(SHARED_PREF_KEY_UPDATED_TO_V2_TOKEN, false);
    }

    public String getAccessToken() {
        return getString(SHARED_PREF_KEY_ACCESS_TOKEN);
    }

    public String getDeviceToken() {
        return getString(SHARED_PREF_KEY_DEVICE_TOKEN);
    }

    public String getIdToken() {
        return getString(SHARED_PREF_KEY_ID_TOKEN);
    }

    /**
     * Token (IV prepended to cipher text) and version 6 land in one apply.
     */
    public void saveIdToken(String idToken, byte[] secretKey) {
        final SharedPreferences.Editor e = prefs.edit();
        e.putString(SHARED_PREF_KEY_ID_TOKEN, CipherUtil.encryptToBase64(idToken, secretKey));
        e.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, 6);
        e.apply();
    }

    public void clearRefreshToken() {
        removeValue(SHARED_PREF_KEY_REFRESH_TOKEN);
    }

    public void clearIdToken() {
        removeValue(SHARED_PREF_KEY_ID_TOKEN);
    }

    /**
     * Swaps the legacy boolean for int version 3; from then on getMigrationVersion ignores the
     * boolean.
     */
    public void migrateToVersion3(byte[] secretKey) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.remove(SHARED_PREF_KEY_ACCOUNT_MIGRATED);
        editor.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, 3);
        editor.apply();
    }

    public void migrateToVersion4(byte[] secretKey) {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, 4);
        editor.apply();
    }

    public void migrateToVersion5() {
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, 5);
        editor.apply();
    }

    /**
     * Decrypts each legacy pair with the key via readEncryptedValue, hands each value to
     * writeMigratedValue for its single-key name, then removes the six legacy entries and sets
     * version 2.
     */
    public void migrateTokens(byte[] secretKey) {
        final SharedPreferences.Editor editor = prefs.edit();

        // Editor removals only take effect at apply, so these reads still see the legacy values.
        final String accessToken = readEncryptedValue(SHARED_PREF_KEY_IV_REFRESH_TOKEN, SHARED_PREF_KEY_SEC_REFRESH_TOKEN, secretKey);
        final String refreshToken = readEncryptedValue(SHARED_PREF_KEY_IV_A, SHARED_PREF_KEY_SEC_A, secretKey);
        final String idToken = readEncryptedValue(SHARED_PREF_KEY_IV_B, SHARED_PREF_KEY_SEC_B, secretKey);

        // writeMigratedValue does not take this editor, so these writes are not queued in the
        // batch applied below.
        writeMigratedValue(accessToken, secretKey, SHARED_PREF_KEY_ACCESS_TOKEN);
        writeMigratedValue(refreshToken, secretKey, SHARED_PREF_KEY_REFRESH_TOKEN);
        writeMigratedValue(idToken, secretKey, SHARED_PREF_KEY_ID_TOKEN);

        editor.remove(SHARED_PREF_KEY_IV_REFRESH_TOKEN);
        editor.remove(SHARED_PREF_KEY_SEC_REFRESH_TOKEN);
        editor.remove(SHARED_PREF_KEY_IV_A);
        editor.remove(SHARED_PREF_KEY_SEC_A);
        editor.remove(SHARED_PREF_KEY_IV_B);
        editor.remove(SHARED_PREF_KEY_SEC_B);

        editor.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, 2);
        editor.apply();
    }

    public String getSharedSnonce() {
        return getString(SHARED_PREF_KEY_SNONCE);
    }

    public synchronized String getEncryptedSecretKey() {
        return getString(SHARED_PREF_KEY_IV_KEY_HASH);
    }

    /**
     * The same IV and cipher text go into both the A and the B slots, leaving the two pairs
     * identical.
     */
    public void saveLegacyCredentials(String ivA, String secA) {
        putValue(SHARED_PREF_KEY_IV_A, ivA);
        putValue(SHARED_PREF_KEY_SEC_A, secA);
        putValue(SHARED_PREF_KEY_IV_B, ivA);
        putValue(SHARED_PREF_KEY_SEC_B, secA);
    }

    /**
     * A null key skips only the key write; the carry-over from preferenceStorage and the version 1
     * marks still happen.
     */
    public void saveSecretKey(final Context context, final PreferenceStorage preferenceStorage, final byte[] secretKey) {
        final SharedPreferences.Editor editor = prefs.edit();
        if (secretKey != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isKeystoreMigrated()) {
                final KeyStoreProvider kp = KeyStoreProviderHolder.getInstance(context);
                try {
                    // If this throws, no key is queued, yet the migration marks below are still
                    // applied.
                    final String encryptedKey = CipherUtil.encryptWithKeyStore(secretKey, kp);
                    editor.putString(SHARED_PREF_KEY_IV_KEY_HASH, encryptedKey);
                } catch (YConnectSecureException e) {
                    // 暗号化に失敗した場合は保存しない
                }
            } else {
                final String stringKey = CipherUtil.maskToBase64(secretKey);
                editor.putString(SHARED_PREF_KEY_IV_KEY_HASH, stringKey);
            }
        }

        // Both helpers receive this editor, so whatever they queue is applied together with the
        // key and marks.
        PreferenceStorage.migrateEncryptedValue(editor, preferenceStorage, SHARED_PREF_KEY_IV_REFRESH_TOKEN,
                SHARED_PREF_KEY_LEGACY_ID_TOKEN, SHARED_PREF_KEY_SEC_REFRESH_TOKEN, secretKey);
        PreferenceStorage.migrateValue(editor, preferenceStorage, SHARED_PREF_KEY_SNONCE, null);

        // Boolean and int both mark version 1, so getMigrationVersion reports 1 by either route.
        editor.putBoolean(SHARED_PREF_KEY_ACCOUNT_MIGRATED, true);
        editor.putInt(SHARED_PREF_KEY_MIGRATION_VERSION, 1);
        editor.apply();
    }
}
