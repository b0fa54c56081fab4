/*
 * Encrypts, stores and reads login data for each account, and shared values that all accounts use.
 * Per-account data covers access and refresh tokens, ID tokens, user info and FIDO logs. Shared
 * values include the login YID, the YID-to-account-key map and the shared ID tokens. One lazily
 * created SecretStorage holds the shared values, and one YidStorage per account holds that
 * account's data. Every encrypted value uses a single secret key: getSecretKey caches it in
 * memory, and loadOrCreateSecretKey unmasks it, decrypts it with the Android KeyStore, or
 * generates it. Per-YID calls resolve the YID to a random account key through getSavedAccountKey,
 * so the encrypted map must decrypt before any account data can be found. migrate moves stored
 * data forward one version step at a time, and most public methods lock the singleton and call
 * each other re-entrantly.
 */
package jp.co.weltalin.yconnect.secure;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AppLogger;
import jp.co.weltalin.yconnect.util.CommonUtils;
import jp.co.weltalin.yconnect.core.oauth2.AccessToken;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdToken;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenException;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.data.cipher.CipherKeyGenerator;
import jp.co.weltalin.yconnect.data.storage.AccountKeyMap;
import jp.co.weltalin.yconnect.data.storage.FidoLogList;
import jp.co.weltalin.yconnect.data.storage.SecretStorage;
import jp.co.weltalin.yconnect.data.storage.YidStorage;
import jp.co.weltalin.yconnect.data.util.CipherUtil;
import jp.co.weltalin.yconnect.data.util.ListUtil;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProvider;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreProviderHolder;
import jp.co.weltalin.yconnect.security.keystore.YConnectSecureException;

/**
 * 公開アクセス用SecureStore
 * シングルトンパターン。
 */
public final class SecureLoginStore {

    /** ログ出力用タグ */
    private static final String TAG = "a";

    /** シングルトンインスタンス */
    private static SecureLoginStore instance = null;

    /** ストレージクラス */
    private SecretStorage secretStorage;

    /** ログインYIDリストの上限値 */
    private int maxAccountKeys = 1;

    /** キャッシュしたシークレットキー */
    private byte[] cachedSecretKey = null;

    /**
     * 暗号鍵の生成 or 暗号鍵の読み出し
     * @param ctx コンテキスト
     * @return 暗号鍵
     */
    private byte[] getSecretKey(Context ctx) {
        // Fast path that reads the cache without taking the lock. A null here only means the key
        // may still need loading; loadOrCreateSecretKey checks again under the lock before doing
        // any work.
        if (cachedSecretKey != null) {
            return cachedSecretKey;
        } else {
            return loadOrCreateSecretKey(ctx);
        }
    }

    /**
     * 暗号鍵のロードまたは生成
     * <p>
     * 暗号化済みの暗号鍵がストレージに保存されている場合、デバイスの SDK バージョンと KeyStore 暗号化の可否に応じて
     * 復号を行う。
     * <ul>
     * <li>デバイスの SDK バージョンが 23 以上 かつ KeyStore による暗号化可 →KeyStore による復号</li>
     * <li>上記以外 → SecretStorage のデフォルトの復号</li>
     * </ul>
     * @param ctx {@link Context}
     * @return SecretKey
     */
    private byte[] loadOrCreateSecretKey(Context ctx) {

        int sdkInt = Build.VERSION.SDK_INT;

        byte[] secretKey;

        // This locks the same monitor as the synchronized public methods, so creating the key
        // cannot interleave with a read or write that also needs it, and waiting threads find the
        // key already cached.
        synchronized (this) {
            secretKey = cachedSecretKey;
            if (secretKey != null) {
                // 返す値が null 以外の時点で別スレッドから復号が完了しているので、二重に復号しないようここで return
                return secretKey;
            }

            // A null or empty stored key means this installation has no key yet, so the code skips
            // straight to generating one below.
            SecretStorage storage = getSecretStorage(ctx);
            String encryptedSecretKey = storage.getEncryptedSecretKey();

            if (!TextUtils.isEmpty(encryptedSecretKey)) {
                // 暗号化された SecretKey が存在した場合、復号を行う
                if (sdkInt >= android.os.Build.VERSION_CODES.M && isKeyStoreEnabled(ctx)) {
                    // デバイスの SDK が 23 以上 かつ KeyStore が有効な場合は KeyStore で復号
                    KeyStoreProvider keyStoreProvider = KeyStoreProviderHolder.getInstance(ctx);
                    try {
                        // Decryption uses the KeyStore-held key, so it only applies once the
                        // secret key has been migrated by encryptSecretKeyWithKeyStore.
                        secretKey = storage.decryptSecretKey(encryptedSecretKey, keyStoreProvider);
                    } catch (YConnectSecureException e) {
                        // 復号に失敗した場合は鍵を破棄して新規生成
                        AppLogger.error(TAG, "Failed to decrypt the SecretKey.");
                        // Clear all data
                        storage.clearRefreshToken();
                        // These SecretStorage slots hold the login YID, the shared ID tokens, the
                        // device token and the YID map, all encrypted under the key that can no
                        // longer be decrypted.
                        storage.clearAccessToken();
                        storage.clearDeviceToken();
                        storage.clearSecretKey();
                        storage.clearIdToken();

                        // ULTログ用の処理（getSecretKeyのエラーコード）
                        String clientId = YJLoginManager.getInstance().getClientId();
                        // The ULT error log is only written when a client ID is configured;
                        // otherwise the failure is only logged locally.
                        if(!TextUtils.isEmpty(clientId)) {
                            UltLogger ultLogger = new UltLogger(ctx, clientId);
                            ultLogger.logError("getSecretKey_error", e.getMessage());
                        }

                        // A fresh key replaces the lost one and is cached before it is persisted.
                        // If the KeyStore encryption below fails, nothing is saved and the key
                        // lives only in this cache.
                        secretKey = CipherKeyGenerator.generateKey();
                        cachedSecretKey = secretKey;
                        try {
                            String encryptedKey = CipherUtil.encryptWithKeyStore(secretKey, keyStoreProvider);
                            storage.saveMigratedSecretKey(encryptedKey);
                        } catch (YConnectSecureException yce) {
                            // Do nothing
                        }
                        return secretKey;
                    }
                }
                // Reached when the KeyStore branch was skipped (SDK below 23, or isKeyStoreEnabled
                // false), or when it gave no key. The stored string is then treated as the masked
                // Base64 form written for older SDKs below.
                if (secretKey == null) {
                    secretKey = CipherUtil.unmaskToBytes(encryptedSecretKey);
                }
            }

            // Still null here only when nothing was stored. On SDK 23 and above the new key is not
            // written here; encryptSecretKeyWithKeyStore is the method in this class that stores a
            // KeyStore-encrypted copy.
            if (secretKey == null) {
                // base64暗号鍵が保存されていない場合、新規作成し端末に保存
                secretKey = CipherKeyGenerator.generateKey();

                // SDK 23未満の場合は base64 で保存
                if(sdkInt < android.os.Build.VERSION_CODES.M) {
                    storage.setEncryptedSecretKey(CipherUtil.maskToBase64(secretKey));
                }
            }
            // A loaded key and a newly generated key both end up in the cache, so later calls skip
            // storage until clearCachedSecretKey resets it.
            cachedSecretKey = secretKey;
        }
        return secretKey;
    }

    public static YidStorage createYidStorage(Context ctx, String yid) {
        // Lowercasing makes these storage names case-insensitive: "Alice" and "ALICE" both open
        // the storage named "alice".
        String lowerYid = yid.toLowerCase();
        return new YidStorage(ctx, lowerYid);
    }

    public static YidStorage createVersionedYidStorage(Context ctx, String name, int version) {
        // No lowercasing here. getYidStorageByAccountKey passes an account key as the name with
        // version 2.
        return new YidStorage(ctx, name, version);
    }

    /**
     * Migrate version from 0 to 1.
     *
     * @param ctx Application context.
     */
    private void migrateTo1(Context ctx) {
        // Version-0 data is reached through a YidStorage named "default_yid", which the legacy key
        // load and YID load both read from.
        SecretStorage secretStorage = getSecretStorage(ctx);
        YidStorage dummyStorage = new YidStorage(ctx, "default_yid");

        // Load current secret key.
        byte[] secretKey = secretStorage.loadSecretKey(ctx, dummyStorage);
        if (secretKey == null) {
            // No legacy data is available. Nothing to migrate.
            secretStorage.setAccountMigrated(true);
            // The stored version jumps to the target rather than to 1. migrate reads the version
            // again after this step, so its later checks compare against the target value.
            secretStorage.setMigrationVersion(secretStorage.getTargetMigrationVersion());
            return;
        }

        // Cache current secret key.
        cachedSecretKey = secretKey;

        // Load saved YID and store to YID storage as a default account.
        String yid = dummyStorage.loadYid(secretKey);
        if (!TextUtils.isEmpty(yid)) {
            YidStorage yidStorage = createYidStorage(ctx, yid);
            // Copies the legacy data out of the default storage into the storage named by the
            // lowercased YID.
            yidStorage.migrateLegacyFrom(ctx, dummyStorage, secretKey);

            // Encrypt YID with secret key.
            CipherUtil.EncryptedData encryptedData = CipherUtil.encryptData(yid, secretKey);

            // Create YID list.
            secretStorage.saveLegacyCredentials(encryptedData.getCipherText(), encryptedData.getIv());
        }

        // Store secret key.
        secretStorage.saveSecretKey(ctx, dummyStorage, secretKey);
    }

    /**
     * Migrate version from 1 to 2.
     *
     * @param ctx Application context.
     */
    private void migrateTo2(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        // This step reads the YID list from the ciphertext and IV pair that the version-1 step
        // wrote with saveLegacyCredentials.
        List<String> yidList = loadLegacyYidList(secretStorage, secretKey);

        if (yidList != null) {
            for (String s : yidList) {
                YidStorage yidStorage = getYidStorage(ctx, s);
                yidStorage.migrateLegacyTokens(secretKey);
            }
        }

        // Shared-level tokens are migrated after the per-YID loop, using the same key.
        secretStorage.migrateTokens(secretKey);
    }

    /**
     * Migrate version from 2 to 3.
     *
     * @param ctx Application context.
     */
    private void migrateTo3(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        // From this step on, the YID list is read as a comma-separated string from the slot behind
        // getIdToken.
        List<String> yidList = loadYidList(secretStorage, secretKey);

        if (yidList != null) {
            for (String s : yidList) {
                // This opens storage under the YID as it is stored, without the lowercasing that
                // createYidStorage applies.
                YidStorage yidStorage = new YidStorage(ctx, s);
                yidStorage.migrateLegacyAccount(secretKey);
            }
        }

        secretStorage.migrateToVersion3(secretKey);
    }

    /**
     * Migrate version from 3 to 4.
     *
     * @param ctx Application context.
     */
    private void migrateTo4(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        List<String> yidList = loadYidList(secretStorage, secretKey);

        // Only the first YID whose storage still has a legacy login is migrated; the loop stops
        // there.
        String lastYid = null;
        if (yidList != null) {
            for (String s : yidList) {
                YidStorage yidStorage = new YidStorage(ctx, s);
                if (yidStorage.hasLegacyLogin()) {
                    yidStorage.migrateLegacyLogin(secretKey);
                    lastYid = s;
                    break;
                }
            }
        }

        // Remove yid from list if we have login yid.
        if (!TextUtils.isEmpty(lastYid)) {
            // Removes that YID from the comma list. deleteYidFromList also clears the login YID
            // slot when the removed YID is the one logged in.
            deleteYidFromList(ctx, lastYid);
        }

        secretStorage.migrateToVersion4(secretKey);
        // The "default_yid" storage used since version 0 is cleared once this step's shared
        // migration is done.
        new YidStorage(ctx, "default_yid").clear();
    }

    /**
     * Migrate version from 4 to 5.
     *
     * @param ctx Application context.
     */
    private void migrateTo5(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        List<String> yidList = loadYidList(secretStorage, secretKey);

        if (yidList != null) {
            for (String yid : yidList) {
                // Drops legacy data from each YID's storage; no key is needed for clearing, only
                // for reading the list.
                new YidStorage(ctx, yid).clearLegacyData();
            }
        }

        secretStorage.migrateToVersion5();
    }

    /**
     * Migrate version from 5 to 6.
     *
     * @param ctx Application context.
     */
    private void migrateTo6(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        // Both reads use the same slot. loadYidList splits it on commas, while mapString keeps the
        // raw text to check whether it is already an account key map.
        List<String> yidList = loadYidList(secretStorage, secretKey);
        String mapString = loadYidListString(secretStorage, secretKey);
        AccountKeyMap accountKeyMap = new AccountKeyMap();

        // An empty slot skips the map check and goes straight to building a map from the comma
        // list.
        if (!TextUtils.isEmpty(mapString)) {
            accountKeyMap.load(mapString);
            if (accountKeyMap.size() > 0) {
                // If it is recorded in the mapping, migration has already been completed.
                secretStorage.saveIdToken(accountKeyMap.toString(), secretKey);
                return;
            } else {
                // Unknown data can be ignored.
                accountKeyMap.clear();
            }
        }

        if (yidList != null) {
            for (String yid : yidList) {
                // Each YID gets a fresh random UUID as its account key. For example, list "a,b"
                // gives the map a→uuid1, b→uuid2, and storage "a" is copied into version-2 storage
                // named uuid1.
                String id = generateUuid();
                accountKeyMap.putAccountKey(yid, id);

                // Copy the per-YID storage into storage keyed by the new account key.
                YidStorage oldStorage = new YidStorage(ctx, yid);
                YidStorage newStorage = new YidStorage(ctx, id, 2);

                newStorage.copyFrom(oldStorage);
            }
        }

        // The map overwrites the comma list in the same slot. After this, YIDs are read through
        // AccountKeyMap rather than by splitting on commas.
        secretStorage.saveIdToken(accountKeyMap.toString(), secretKey);

        // Delete legacy preferences.
        if (yidList != null) {
            for (String yid : yidList) {
                // Context.deleteSharedPreferences exists only from API 24, so on older devices
                // these per-YID preference files stay in place. Each name is a fixed prefix plus
                // the lowercased YID.
                if (Build.VERSION.SDK_INT >= 24) {
                    ctx.deleteSharedPreferences("YConnectSecret4" + yid.toLowerCase());
                }
            }
        }
    }

    private void saveYidList(Context ctx, List<String> loginYIDList) {
        // A null list logs a warning and leaves the slot unchanged; an empty list writes an
        // encrypted empty string.
        if (loginYIDList == null) {
            AppLogger.warn(TAG, "Failed to save loginYIDList. loginYIDList is null.");
            return;
        }

        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);

        // ["a","b"] becomes "a,b", the format that loadYidList splits back apart.
        String loginYIDListString = TextUtils.join(",", loginYIDList);
        String encryptedYIDListString = CipherUtil.encryptToBase64(loginYIDListString, secretKey);

        // Written to the same SecretStorage slot that later holds the account key map.
        secretStorage.setIdToken(encryptedYIDListString);
    }

    private synchronized String generateUuid() {
        // Random version-4 UUID string; each new account key gets one.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    private YidStorage getYidStorage(Context ctx, String yid) {
        // Lowercased legacy naming; within this class only migrateTo2 and deleteLegacyYidData open
        // storage this way.
        return createYidStorage(ctx, yid);
    }

    private YidStorage getYidStorageByAccountKey(Context ctx, String yid) {
        // The name comes from getSavedAccountKey, which creates and saves a key when the YID has
        // none. So even a read or delete for an unknown YID registers it and may evict the oldest
        // account.
        return createVersionedYidStorage(ctx, getSavedAccountKey(ctx, yid), 2);
    }

    private SecretStorage getSecretStorage(Context ctx) {
        // Created once from the first Context passed; the Context arguments of later calls are not
        // used for it.
        if (secretStorage == null) {
            secretStorage = new SecretStorage(ctx);
        }

        return secretStorage;
    }

    private SecureLoginStore() {
    }

    /**
     * シングルトンインスタンスを取得する
     * @return インスタンス
     */
    public static synchronized SecureLoginStore getInstance() {
        // Lazy creation under the class lock, so concurrent first calls get the same instance.
        if (instance == null) {
            instance = new SecureLoginStore();
        }
        return instance;
    }

    public int getTargetMigrationVersion(Context ctx) {
        return getSecretStorage(ctx).getTargetMigrationVersion();
    }

    public boolean isKeyStoreEnabled(Context ctx) {
        SecretStorage storage = getSecretStorage(ctx);
        // Both conditions must hold. The migrated flag alone is not enough if the encrypted key
        // slot is empty, for example after encryptSecretKeyWithKeyStore cleared it on failure.
        return storage.isKeystoreMigrated() && !TextUtils.isEmpty(storage.getEncryptedSecretKey());
    }

    /**
     * ログインYIDに対応するアクセストークンを取得する
     * @param ctx コンテキスト
     * @return AccessToken
     */
    public synchronized AccessToken getLoginAccessToken(Context ctx) {
        // Resolves the logged-in YID first; it is null when the login slot is empty or cannot be
        // decrypted.
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load AccessToken. Please login.");
            return null;
        }

        return getAccessToken(ctx, yid);
    }

    public synchronized AccessToken getAccessToken(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load AccessToken. YID is empty.");
            return null;
        }

        // Opening the storage may create an account key for a YID that had none, as described in
        // getYidStorageByAccountKey.
        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        byte[] secretKey = getSecretKey(ctx);
        // The stored token holds Base64 ciphertext in its token fields; only expiresIn is kept in
        // plain form.
        AccessToken encryptedToken = yidStorage.getAccessToken();
        if (encryptedToken == null) {
            return null;
        }

        String accessToken;
        try {
            // A padding failure means the stored text was encrypted under another key. The token
            // is deleted so that later reads return null at once instead of failing again.
            accessToken = CipherUtil.decryptData(encryptedToken.getAccessToken(), secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load AccessToken. Secret key is invalid.");
            deleteAccessToken(ctx, yid);
            return null;
        }

        long expiresIn = encryptedToken.getExpiresIn();

        String encryptedRefreshToken = encryptedToken.getRefreshToken();
        AccessToken secureAccessToken;
        // A null refresh token leads to the two-argument constructor. This mirrors
        // saveAccessToken, which stores null for an empty refresh token.
        if (encryptedRefreshToken != null) {
            String refreshToken;
            try {
                refreshToken = CipherUtil.decryptData(encryptedRefreshToken, secretKey);
            } catch (BadPaddingException e) {
                AppLogger.warn(TAG, "Failed to load AccessToken. Secret key is invalid.");
                deleteAccessToken(ctx, yid);
                return null;
            }
            secureAccessToken = new AccessToken(accessToken, expiresIn, refreshToken);
        }
        else{
            secureAccessToken = new AccessToken(accessToken, expiresIn);
        }

        return secureAccessToken;
    }

    /**
     * Refresh token of the login YID, or null when nobody is logged in or none is stored.
     */
    public synchronized String getRefreshToken(Context ctx) {
        // When nobody is logged in, getLoginYid gives null and getAccessToken logs a warning and
        // returns null.
        return getRefreshToken(ctx, getLoginYid(ctx));
    }

    /**
     * The refresh token is kept inside the stored {@link AccessToken} of the YID.
     */
    public synchronized String getRefreshToken(Context ctx, String yid) {
        // The whole stored token, including the access token, is decrypted to reach the refresh
        // token. A padding failure on either part deletes the stored token.
        AccessToken accessToken = getAccessToken(ctx, yid);
        return accessToken != null ? accessToken.getRefreshToken() : null;
    }

    /**
     * Counts one more token update attempt for the YID.
     */
    public synchronized void incrementUpdateCount(Context ctx, String yid) {
        // An empty YID is ignored silently, so no account key is created for it.
        if (TextUtils.isEmpty(yid)) {
            return;
        }
        getYidStorageByAccountKey(ctx, yid).incrementUpdateCount();
    }

    public synchronized FidoLogList.FidoLogEntry getFidoLogEntry(Context ctx, String yid) {
        // Entries are keyed by account key, not by YID, and this lookup creates a key when the YID
        // has none.
        String accountKey = getSavedAccountKey(ctx, yid);
        FidoLogList fidoLogList = getFidoLogList(ctx);
        if (fidoLogList == null) {
            return null;
        } else {
            return fidoLogList.getEntry(accountKey);
        }
    }

    public FidoLogList getFidoLogList(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        String fidoLogListString = secretStorage.getFidoLogList();

        // A missing list gives null; saveFidoLog then starts a new FidoLogList.
        if (TextUtils.isEmpty(fidoLogListString)) {
            return null;
        }

        // saveFidoLogList writes FidoLogList.toString, so that text must be JSON that Gson maps
        // back onto FidoLogList. The list is not encrypted.
        Gson gson = new Gson();
        return gson.fromJson(fidoLogListString, FidoLogList.class);
    }

    public synchronized IdToken getLoginIdToken(Context ctx) {
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            return null;
        }

        return getIdToken(ctx, yid);
    }

    public synchronized IdToken getIdToken(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load IdToken. YID is empty.");
            return null;
        }

        // Null covers a missing token and one that could not be decrypted; in the latter case
        // getIdTokenString has already deleted it.
        String idTokenString = getIdTokenString(ctx, yid);
        if (idTokenString == null) {
            return null;
        }

        IdToken idToken;
        try {
            // A stored string that does not parse as an IdToken is deleted through deleteIdToken,
            // so the same bad value is not parsed again.
            idToken = new IdToken(idTokenString);
        } catch (IdTokenException e) {
            deleteIdToken(ctx, yid);
            return null;
        }

        return idToken;
    }

    public synchronized String getLoginIdTokenString(Context ctx) {
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load IdTokenString. Please login.");
            return null;
        }

        return getIdTokenString(ctx, yid);
    }

    public synchronized String getIdTokenString(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load IdTokenString. YID is empty.");
            return null;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        // Emptiness is checked before getSecretKey, so a missing token never triggers a key load
        // or key generation.
        String encryptedIdToken = yidStorage.getIdToken();
        if (TextUtils.isEmpty(encryptedIdToken)) {
            return null;
        }

        byte[] secretKey = getSecretKey(ctx);
        String idTokenString;
        try {
            idTokenString = CipherUtil.decryptData(encryptedIdToken, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load IdTokenString. Secret key is invalid.");
            deleteIdTokenString(ctx, yid);
            return null;
        }

        return idTokenString;
    }

    /**
     * Get login yid string.
     */
    public synchronized String getLoginYid(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        // This SecretStorage slot holds the encrypted login YID that saveLoginYid writes.
        String encryptedLoginYid = secretStorage.getRefreshToken();

        if (TextUtils.isEmpty(encryptedLoginYid)) {
            return null;
        }

        String loginYid;
        try {
            loginYid = CipherUtil.decryptData(encryptedLoginYid, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load login yid. Secret key is invalid.");
            return null;
        }

        return loginYid;
    }

    public synchronized String getYidListString(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        return loadYidListString(secretStorage, secretKey);
    }

    private String loadYidListString(SecretStorage storage, byte[] secretKey) {
        // The slot holds the comma list before version 6 and the AccountKeyMap string from version
        // 6 on; this returns the decrypted text either way.
        String encryptedLoginYidListString = storage.getIdToken();
        if (TextUtils.isEmpty(encryptedLoginYidListString)) {
            return null;
        }

        String loginYidListString;
        try {
            loginYidListString = CipherUtil.decryptData(encryptedLoginYidListString, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load yid list. Secret key is invalid.");
            return null;
        }
        return loginYidListString;
    }

    public synchronized List<String> getYidList(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        return loadAccountKeyYids(secretStorage, secretKey);
    }

    private List<String> loadAccountKeyYids(SecretStorage secretStorage, byte[] secretKey) {
        String yidListString = loadYidListString(secretStorage, secretKey);
        if (TextUtils.isEmpty(yidListString)) {
            return null;
        }

        // For example, a stored map a→k1, b→k2 gives the YIDs a and b; their order is whatever
        // AccountKeyMap.getValues returns.
        AccountKeyMap accountKeyMap = new AccountKeyMap(yidListString);

        return accountKeyMap.getValues();
    }

    private List<String> loadYidList(SecretStorage secretStorage, byte[] secretKey) {
        String encryptedYidListString = secretStorage.getIdToken();
        if (TextUtils.isEmpty(encryptedYidListString)) {
            return null;
        }

        String yidListString;
        try {
            yidListString = CipherUtil.decryptData(encryptedYidListString, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load yid list. Secret key is invalid.");
            return null;
        }

        if (TextUtils.isEmpty(yidListString)) {
            return null;
        }

        // String.split drops trailing empty strings, so "a,b," gives [a, b], while "a,,b" keeps an
        // empty middle entry.
        String[] yidSplits = yidListString.split(",");
        List<String> yidList = new ArrayList<>(yidSplits.length);
        Collections.addAll(yidList, yidSplits);

        return yidList;
    }

    private List<String> loadLegacyYidList(SecretStorage secretStorage, byte[] secretKey) {
        // The legacy list spans two slots: credential A holds the ciphertext and credential B the
        // IV. Both are required for decryption.
        String encryptedYidListString = secretStorage.getLegacyCredentialA();
        if (TextUtils.isEmpty(encryptedYidListString)) {
            return null;
        }

        String iv = secretStorage.getLegacyCredentialB();
        if (TextUtils.isEmpty(iv)) {
            // Invalid data was detected.
            return null;
        }

        String yidListString;
        try {
            yidListString = CipherUtil.decryptWithIv(encryptedYidListString, iv, secretKey);
        } catch (BadPaddingException e) {
            // A decrypt failure here returns null without logging and without deleting the legacy
            // data.
            return null;
        }

        if (TextUtils.isEmpty(yidListString)) {
            return null;
        }

        String[] yidSplits = yidListString.split(",");
        List<String> yidList = new ArrayList<>(yidSplits.length);
        Collections.addAll(yidList, yidSplits);

        return yidList;
    }

    public int getMigrationVersion(Context ctx) {
        return getSecretStorage(ctx).getMigrationVersion();
    }

    public synchronized String getSharedSnonce(Context ctx) {
        // The snonce is stored and returned as is; no encryption is applied to it in this class.
        return getSecretStorage(ctx).getSharedSnonce();
    }

    public boolean isUpdatedToV2Token(Context ctx) {
        return getSecretStorage(ctx).isUpdatedToV2Token();
    }

    public synchronized UserInfoObject getLoginUserInfo(Context ctx) {
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load UserInfo. Please login.");
            return null;
        }

        return getUserInfo(ctx, yid);
    }

    public synchronized UserInfoObject getUserInfo(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to load UserInfo. YID is empty.");
            return null;
        }

        // Opening the storage resolves the account key, which is created if the YID has none.
        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        String encryptedUserInfoObjectString = yidStorage.getUserInfo();
        if (TextUtils.isEmpty(encryptedUserInfoObjectString)) {
            return null;
        }

        // The key is loaded only after stored data is known to exist.
        byte[] secretKey = getSecretKey(ctx);
        String userInfoObjectString;
        try {
            userInfoObjectString = CipherUtil.decryptData(encryptedUserInfoObjectString, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load UserInfo. Secret key is invalid.");
            deleteUserInfo(ctx, yid);
            return null;
        }

        Gson gson = new Gson();
        // Parses the JSON that saveUserInfo produced with Gson before encrypting it.
        return gson.fromJson(userInfoObjectString, UserInfoObject.class);
    }

    public synchronized String getV1SharedIdToken(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        // The V1 shared ID token lives in the access-token slot of SecretStorage.
        String encryptedV1SharedIdToken = secretStorage.getAccessToken();
        if (TextUtils.isEmpty(encryptedV1SharedIdToken)) {
            return null;
        }

        byte[] secretKey = getSecretKey(ctx);
        String v1SharedIdToken;
        try {
            v1SharedIdToken = CipherUtil.decryptData(encryptedV1SharedIdToken, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load v1SharedIdToken. Secret key is invalid.");
            deleteV1SharedIdToken(ctx);
            return null;
        }

        return v1SharedIdToken;
    }

    /**
     * ログインYIDを保存し、アカウントキーを登録する
     * @param ctx コンテキスト
     * @param yid YID
     */
    public void addLoginYid(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to add loginYIDAccountKey. YID is empty.");
            return;
        }

        // 現在のログインYIDにYIDを設定
        saveLoginYid(ctx, yid);
        // アカウントキーを登録
        getSavedAccountKey(ctx, yid);
    }

    public synchronized String getV2SharedIdToken(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        // The V2 shared ID token lives in the device-token slot of SecretStorage.
        String encryptedV2SharedIdToken = secretStorage.getDeviceToken();
        if (TextUtils.isEmpty(encryptedV2SharedIdToken)) {
            return null;
        }

        byte[] secretKey = getSecretKey(ctx);
        String v2SharedIdToken;
        try {
            v2SharedIdToken = CipherUtil.decryptData(encryptedV2SharedIdToken, secretKey);
        } catch (BadPaddingException e) {
            AppLogger.warn(TAG, "Failed to load v2SharedIdToken. Secret key is invalid.");
            deleteV2SharedIdToken(ctx);
            return null;
        }

        return v2SharedIdToken;
    }

    public void clearCachedSecretKey() {
        // The next getSecretKey call reloads the key from storage, or generates one if nothing is
        // stored.
        cachedSecretKey = null;
    }

    public synchronized void migrate(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        int currentMigrationVersion = secretStorage.getMigrationVersion();
        int targetMigrationVersion = secretStorage.getTargetMigrationVersion();

        // Equal versions mean every step has already run.
        if (currentMigrationVersion == targetMigrationVersion) {
            return;
        }

        AppLogger.info(TAG, "Migration version : " + currentMigrationVersion);

        // Each step is guarded by the version read back from storage. A step that does not advance
        // the stored version stops the chain, because the later checks no longer match. For
        // example, stored version 3 runs migrateTo4, then migrateTo5 and migrateTo6 as each one
        // advances the version.
        if (currentMigrationVersion == 0) {
            migrateTo1(ctx);
            currentMigrationVersion = secretStorage.getMigrationVersion();
            AppLogger.info(TAG, "Data migration completed from 0 to 1");
        }

        if (currentMigrationVersion == 1) {
            migrateTo2(ctx);
            currentMigrationVersion = secretStorage.getMigrationVersion();
            AppLogger.info(TAG, "Data migration completed from 1 to 2");
        }

        if (currentMigrationVersion == 2) {
            migrateTo3(ctx);
            currentMigrationVersion = secretStorage.getMigrationVersion();
            AppLogger.info(TAG, "Data migration completed from 2 to 3");
        }

        if (currentMigrationVersion == 3) {
            migrateTo4(ctx);
            currentMigrationVersion = secretStorage.getMigrationVersion();
            AppLogger.info(TAG, "Data migration completed from 3 to 4");
        }

        if (currentMigrationVersion == 4) {
            migrateTo5(ctx);
            currentMigrationVersion = secretStorage.getMigrationVersion();
            AppLogger.info(TAG, "Data migration completed from 4 to 5");
        }

        if (currentMigrationVersion == 5) {
            migrateTo6(ctx);
            currentMigrationVersion = secretStorage.getMigrationVersion();
            AppLogger.info(TAG, "Data migration completed from 4 to 5");
        }

        // Completion is only logged; falling short of the target gives no error.
        if (currentMigrationVersion == targetMigrationVersion) {
            AppLogger.info(TAG, "DataStorage migration completed!!");
        }
    }

    public synchronized void deleteAccessToken(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete AccessToken. YID is empty.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        yidStorage.deleteAccessToken();
    }

    public void deleteYidData(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            return;
        }

        // Removes the whole per-account storage, found through the account key.
        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        yidStorage.deleteAll();
    }

    public void deleteAllYidData(Context ctx) {
        // Uses the YIDs from the account key map; a null or empty map leaves nothing to delete.
        List<String> yidList = getYidList(ctx);
        if (CommonUtils.isNullOrEmpty(yidList)) {
            return;
        }

        for (String yid : yidList) {
            // These YIDs come from the map itself, so getSavedAccountKey finds their existing keys
            // instead of creating new ones.
            YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
            yidStorage.deleteAll();
        }
    }

    public synchronized void deleteLegacyYidData(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        List<String> yidList = loadLegacyYidList(secretStorage, secretKey);

        if (CommonUtils.isNullOrEmpty(yidList)) {
            return;
        }

        for (String yid : yidList) {
            // Legacy storages are named by the lowercased YID, so they are opened through
            // getYidStorage.
            YidStorage yidStorage = getYidStorage(ctx, yid);
            yidStorage.clear();
        }
    }

    public synchronized void deleteAllData(Context ctx) {
        // The order matters: the per-account deletes need the key and the map kept in
        // SecretStorage, so SecretStorage is cleared last.
        deleteLegacyYidData(ctx);
        deleteAllYidData(ctx);
        clearSecretStorage(ctx);
    }

    public synchronized void saveAccessToken(Context ctx, String yid, AccessToken accessToken) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to save AccessToken. YID is empty.");
            return;
        }

        if (accessToken == null) {
            AppLogger.warn(TAG, "Failed to save AccessToken. token is null.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        byte[] secretKey = getSecretKey(ctx);
        // The access and refresh tokens are encrypted separately with the same key; expiresIn
        // stays in plain form.
        String encryptedAccessToken = CipherUtil.encryptToBase64(accessToken.getAccessToken(), secretKey);
        String decryptedRefreshToken = accessToken.getRefreshToken();
        long expiresIn = accessToken.getExpiresIn();

        String encryptedRefreshToken;
        // An empty refresh token is stored as null, which makes getAccessToken use the
        // two-argument AccessToken.
        if (!TextUtils.isEmpty(decryptedRefreshToken)) {
            encryptedRefreshToken = CipherUtil.encryptToBase64(decryptedRefreshToken, secretKey);
        }
        else{
            encryptedRefreshToken = null;
        }

        AccessToken secureAccessToken = new AccessToken(encryptedAccessToken, expiresIn, encryptedRefreshToken);
        yidStorage.saveAccessToken(secureAccessToken);
    }

    public void clearSecretStorage(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        // The in-memory cached key is not reset here; clearCachedSecretKey does that.
        secretStorage.clear();
    }

    public synchronized void saveFidoLogList(Context ctx, FidoLogList fidoLogList) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        // The whole list is replaced by its toString form and stored without encryption.
        String fidoLogListString = fidoLogList.toString();
        secretStorage.setFidoLogList(fidoLogListString);
    }

    public synchronized void deleteIdToken(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete IdToken. YID is empty.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        // Deletes through the account key storage, which is created if the YID has none.
        yidStorage.deleteIdToken();
    }

    public synchronized void saveIdTokenString(Context ctx, String yid, String idTokenString) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to save IdTokenString. YID is empty.");
            return;
        }

        // An empty token is rejected, matching getIdTokenString, which treats an empty stored
        // value as absent.
        if (TextUtils.isEmpty(idTokenString)) {
            AppLogger.warn(TAG, "Failed to save idTokenString. idTokenString is null.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        byte[] secretKey = getSecretKey(ctx);
        String encryptedIdToken = CipherUtil.encryptToBase64(idTokenString, secretKey);
        yidStorage.saveIdToken(encryptedIdToken);
    }

    public synchronized void deleteLoginIdTokenString(Context ctx) {
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete IdTokenString. Please login.");
            return;
        }

        deleteIdTokenString(ctx, yid);
    }

    public synchronized void saveLoginYid(Context ctx, String loginYID) {
        if (TextUtils.isEmpty(loginYID)) {
            AppLogger.warn(TAG, "Failed to save login YID. YID is empty.");
            return;
        }

        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        String encryptedLoginYID = CipherUtil.encryptToBase64(loginYID, secretKey);
        // This uses the refresh-token slot of SecretStorage; getLoginYid reads it back.
        secretStorage.setRefreshToken(encryptedLoginYID);
    }

    public synchronized void deleteIdTokenString(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete IdTokenString. YID is empty.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        // Used when decryption fails in getIdTokenString, while deleteIdToken is used when parsing
        // fails in getIdToken.
        yidStorage.deleteIdTokenString();
    }

    public synchronized void deleteLoginYid(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete login yid. YID is empty.");
            return;
        }

        // The match ignores case and returns the stored spelling; for example, the argument
        // "alice" finds a stored "Alice".
        String foundYid = ListUtil.findIgnoreCase(getYidList(ctx), yid);
        if (foundYid != null) {
            String accountKeyMapString = getYidListString(ctx);
            AccountKeyMap accountKeyMap = new AccountKeyMap(accountKeyMapString);
            // Only the map entry is removed; the per-account storage is left untouched.
            accountKeyMap.remove(foundYid);
            saveYidListString(ctx, accountKeyMap.toString());
            yid = foundYid;
        }

        // If deleting ID is currently logged in, logout.
        if (yid.equalsIgnoreCase(getLoginYid(ctx))) {
            getSecretStorage(ctx).clearRefreshToken();
        }
    }

    public synchronized void deleteYidFromList(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete login yid. YID is empty.");
            return;
        }

        // Only migrateTo4 calls this, while the slot still holds the comma list, so it is read
        // and written back in that format.
        List<String> yidList = loadYidList(getSecretStorage(ctx), getSecretKey(ctx));
        String foundYid = ListUtil.findIgnoreCase(yidList, yid);
        if (foundYid != null) {
            // The list is written back as a comma-separated string through saveYidList.
            yidList.remove(foundYid);
            saveYidList(ctx, yidList);
            yid = foundYid;
        }

        // If deleting ID is currently logged in, logout.
        if (yid.equalsIgnoreCase(getLoginYid(ctx))) {
            getSecretStorage(ctx).clearRefreshToken();
        }
    }

    public synchronized void saveSnonce(Context ctx, String sharedSnonce) {
        if (TextUtils.isEmpty(sharedSnonce)) {
            AppLogger.warn(TAG, "Failed to save snonce. snonce is null.");
            return;
        }

        SecretStorage secretStorage = getSecretStorage(ctx);
        // Stored without encryption.
        secretStorage.setSharedSnonce(sharedSnonce);
    }

    public synchronized void deleteLoginUserInfo(Context ctx) {
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete UserInfo. Please login.");
            return;
        }

        deleteUserInfo(ctx, yid);
    }

    public void setUpdatedToV2Token(Context ctx, boolean isUpdated) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        secretStorage.setUpdatedToV2Token(isUpdated);
    }

    public synchronized void deleteUserInfo(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to delete UserInfo. YID is empty.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        yidStorage.deleteUserInfo();
    }

    public synchronized void saveUserInfo(Context ctx, String yid, UserInfoObject userInfoObject) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to save UserInfo. YID is empty.");
            return;
        }

        if (userInfoObject == null) {
            AppLogger.warn(TAG, "Failed to save userInfoObject. userInfoObject is null.");
            return;
        }

        YidStorage yidStorage = getYidStorageByAccountKey(ctx, yid);
        Gson gson = new Gson();
        // The object is turned into JSON with Gson before encryption, so getUserInfo can parse it
        // back the same way.
        String decryptedUserInfoObjectString = gson.toJson(userInfoObject);
        byte[] secretKey = getSecretKey(ctx);
        String encryptedUserInfoObjectString = CipherUtil.encryptToBase64(decryptedUserInfoObjectString, secretKey);
        yidStorage.saveUserInfo(encryptedUserInfoObjectString);
    }

    public synchronized void deleteV1SharedIdToken(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        // Clears the access-token slot, which holds the V1 shared ID token.
        secretStorage.clearAccessToken();
    }

    public synchronized void saveLoginUserInfo(Context ctx, UserInfoObject userInfoObject) {
        String yid = getLoginYid(ctx);
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to save UserInfo. Please login.");
            return;
        }

        if (userInfoObject == null) {
            AppLogger.warn(TAG, "Failed to save userInfoObject. userInfoObject is null.");
            return;
        }

        saveUserInfo(ctx, yid, userInfoObject);
    }

    public synchronized void deleteV2SharedIdToken(Context ctx) {
        SecretStorage secretStorage = getSecretStorage(ctx);
        secretStorage.clearDeviceToken();
    }

    public synchronized void deleteSnonce(Context ctx) {
        // Writing null is how the snonce is removed.
        getSecretStorage(ctx).setSharedSnonce(null);
    }

    public synchronized void saveV1SharedIdToken(Context ctx, String v1SharedIdToken) {
        if (TextUtils.isEmpty(v1SharedIdToken)) {
            AppLogger.warn(TAG, "Failed to save v1SharedIdToken. v1SharedIdToken is null.");
            return;
        }

        byte[] secretKey = getSecretKey(ctx);
        String encryptedV1SharedIdToken = CipherUtil.encryptToBase64(v1SharedIdToken, secretKey);
        SecretStorage secretStorage = getSecretStorage(ctx);
        // Stored in the access-token slot, the one getV1SharedIdToken reads.
        secretStorage.setAccessToken(encryptedV1SharedIdToken);
    }

    /**
     * 暗号鍵を KeyStore で暗号化するマイグレーション処理
     * <p>
     * SecretKey の読み込みには getSecretKey() を使用する。
     * </p>
     * @param ctx {@link Context}
     */
    public void encryptSecretKeyWithKeyStore(Context ctx) {
        KeyStoreProvider keyStoreProvider = KeyStoreProviderHolder.getInstance(ctx);
        // The key may come from the cache or from storage, or be generated just now if none
        // existed.
        byte[] secretKey = getSecretKey(ctx);
        String encryptedSecretKey;
        try {
            encryptedSecretKey = CipherUtil.encryptWithKeyStore(secretKey, keyStoreProvider);
        } catch (YConnectSecureException e) {
            AppLogger.error(TAG, "Failed to encrypt the SecretKey.");

            // ULTログ用の処理（encryptLocaleKeyのエラーコード）
            String clientId = YJLoginManager.getInstance().getClientId();
            if(!TextUtils.isEmpty(clientId)) {
                UltLogger ultLogger = new UltLogger(ctx, clientId);
                ultLogger.logError("encryptLocaleKey_error", e.getMessage());
            }

            // On failure the stored key slot is cleared, so isKeyStoreEnabled reports false; the
            // key in the cache is kept.
            getSecretStorage(ctx).clearSecretKey();
            return;
        }
        // On success the KeyStore-encrypted key is saved through saveMigratedSecretKey.
        getSecretStorage(ctx).saveMigratedSecretKey(encryptedSecretKey);
        AppLogger.debug(TAG, "Complete encrypt SecretKey by KeyStore.");
    }

    public synchronized void saveV2SharedIdToken(Context ctx, String v2SharedIdToken) {
        if (TextUtils.isEmpty(v2SharedIdToken)) {
            AppLogger.warn(TAG, "Failed to save v2SharedIdToken. v2SharedIdToken is null.");
            return;
        }

        byte[] secretKey = getSecretKey(ctx);
        String encryptedV2SharedIdToken = CipherUtil.encryptToBase64(v2SharedIdToken, secretKey);
        SecretStorage secretStorage = getSecretStorage(ctx);
        // Stored in the device-token slot, the one getV2SharedIdToken reads.
        secretStorage.setDeviceToken(encryptedV2SharedIdToken);
    }

    /**
     * Save Fidoログ.
     *
     * @param ctx         Application context.
     * @param yid         Yid.
     * @param fidoLogInfo Fido log entity.
     */
    public synchronized void saveFidoLog(Context ctx, String yid, FidoLogList.FidoLogEntry fidoLogInfo) {
        // The account key is created here if this YID has none yet.
        String accountKey = getSavedAccountKey(ctx, yid);
        FidoLogList fidoLogList = getFidoLogList(ctx);
        if (fidoLogList == null) {
            fidoLogList = new FidoLogList();
        }
        // Entries are keyed by account key, so a YID keeps its FIDO log under its account key.
        fidoLogList.put(accountKey, fidoLogInfo);

        // The whole list is written back as one value.
        saveFidoLogList(ctx, fidoLogList);
    }

    /**
     * Get default saved account key.
     * if account key is null. create account key.
     *
     * @param ctx Application context.
     * @param yid Yid.
     * @return String Saved account key.
     */
    public synchronized String getSavedAccountKey(Context ctx, String yid) {
        if (TextUtils.isEmpty(yid)) {
            AppLogger.warn(TAG, "Failed to get savedAccountKey. YID is empty.");
            return null;
        }

        String mapString = getYidListString(ctx);
        // When nothing is stored, mapString is null and the map starts empty.
        AccountKeyMap accountKeyMap = new AccountKeyMap(mapString);
        String foundYid = ListUtil.findIgnoreCase(accountKeyMap.getValues(), yid);

        String accountKey = accountKeyMap.getAccountKey(foundYid);
        if (TextUtils.isEmpty(accountKey)) {
            // An empty key means the YID is not registered yet. A new key is created under the YID
            // as passed, not under a stored spelling.
            return addAccountKey(ctx, yid, accountKeyMap);
        } else {
            return accountKey;
        }
    }

    /**
     * Add new account key.
     * If the limit is exceeded, the oldest account key is removed.
     *
     * @param ctx Application context.
     * @param yid Yid.
     * @param accountKeyMap Account key map.
     * @return Account key.
     */
    private synchronized String addAccountKey(Context ctx, String yid, AccountKeyMap accountKeyMap) {
        // With the limit of 1, a map holding A→k1 that gets B→k2 reaches size 2, so the oldest
        // entry is evicted and its data deleted before saving.
        String accountKey = generateUuid();

        accountKeyMap.putAccountKey(yid, accountKey);

        // 上限を超えていたら古いものから削除する
        if (accountKeyMap.size() > maxAccountKeys) {
            String oldestKey = accountKeyMap.getOldestKey();
            accountKeyMap.remove(oldestKey);
            // The evicted entry's per-account data is deleted through deleteYidData.
            deleteYidData(ctx, oldestKey);
        }

        // The map is saved after the eviction, so it holds the new entry and not the evicted one.
        saveYidListString(ctx, accountKeyMap.toString());

        return accountKey;
    }

    private void saveYidListString(Context ctx, String loginYIDListString) {
        // A null string logs a warning and leaves the stored map unchanged.
        if (loginYIDListString == null) {
            AppLogger.warn(TAG, "Failed to save loginYIDListString. loginYIDListString is null.");
            return;
        }

        SecretStorage secretStorage = getSecretStorage(ctx);
        byte[] secretKey = getSecretKey(ctx);
        String encryptedLoginYIDListString = CipherUtil.encryptToBase64(loginYIDListString, secretKey);

        // The encrypted map goes into the same slot that loadYidListString and loadYidList read.
        secretStorage.setIdToken(encryptedLoginYIDListString);
    }
}
