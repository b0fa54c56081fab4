/*
 * Gives the app one shared set of typed settings: each getter or setter maps a fixed key from the
 * nested key table onto a KeyValueStore and supplies its own default. The first getInstance call
 * picks the backing store. If updateSecuredPreferencesIfNeeded reports true, createPreferenceStore
 * uses the encrypted "settings" store; otherwise it uses the plain "global_config" store. setStore
 * can swap the store later, and every accessor then uses the new one. All typed accessors go
 * through the public put/get helpers, and a few getters migrate or repair stored values as they
 * read them.
 */
package jp.co.weltalin.android.vassist.data.repository.database;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.repository.KeyValueStore;
import jp.co.weltalin.android.vassist.data.repository.SecureKeyValueStore;
import jp.co.weltalin.android.vassist.download.SharedPrefsStore;

public class AppPreferences {
    /**
     * Computed once at class load from Build.MODEL. It is true for three specific models, and on
     * those isBeepEnabled defaults to off instead of on.
     */
    private final static boolean isLegacyBeepDevice = TextUtils.equals("SH-03C", Build.MODEL) ||
            TextUtils.equals("IS03", Build.MODEL) ||
            TextUtils.equals("P-02D", Build.MODEL);
    /**
     * The application context from CommonApplication, used for the default voice-data path and the
     * night-mode check.
     */
    private Context context;
    /**
     * Backing store for every accessor. getInstance sets it once and setStore can replace it; it
     * is not volatile, so a replacement is a plain field write.
     */
    private KeyValueStore store;
    /**
     * Declared volatile so the double-checked locking in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile AppPreferences instance;

    // アップデート時の古いversion切り替え比較用
    private final static int DEFAULT_VERSION = 1;

    /**
     * Private, so instances come only from getInstance.
     */
    private AppPreferences(Context applicationContext, KeyValueStore store) {
        this.context = applicationContext;
        this.store = store;
    }

    /**
     * 認証情報においてアップデート時に古いversionから暗号化対象の情報があるか切り替え用
     *
     * @return 暗号化対象情報取り出し完了=true
     */
    public static boolean updateSecuredPreferencesIfNeeded() {
        // 暗号化対象の情報があれば取り出し済み
        SecureKeyValueStore settingsStore = new SecureKeyValueStore(
                CommonApplication.getInstance().getApplicationContext(), "settings");
        // Reads from a freshly built encrypted store rather than the singleton's store, because
        // getInstance calls this before the singleton exists.
        boolean isUpdateSecuredPreferences = settingsStore.getBoolean(
                PreferenceManager.KEY_UPDATE_SECURED_PREFERENCES, false);
        if (isUpdateSecuredPreferences) {
            return true;
        }

        // 上記以外の条件文がデフォルト(=古いversion)の場合は取り出し対象要素なし
        int lastVersionCode = CommonApplication.getInstance().getApplicationContext().getSharedPreferences(
                "global_config", Context.MODE_PRIVATE).getInt("key_last_version_code", DEFAULT_VERSION);
        // The version is read straight from the plain "global_config" file, under the same text as
        // KEY_LAST_VERSION_CODE. A missing key also yields DEFAULT_VERSION. Example: stored 1 or
        // absent sets the flag for good and returns true; stored 120 returns false, so the plain
        // store is used.
        if (lastVersionCode == DEFAULT_VERSION) {
            settingsStore.putBoolean(
                    PreferenceManager.KEY_UPDATE_SECURED_PREFERENCES, true);
            return true;
        }

        // 上記に当てはまらない=暗号化対象の情報を取り出すバージョンかつ、未取り出し
        return false;
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two first callers from each building an instance.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    // The store chosen here serves the singleton for its whole life unless
                    // setStore replaces it.
                    KeyValueStore store = createPreferenceStore();
                    instance = new AppPreferences(CommonApplication.getInstance().getApplicationContext(), store);
                }
            }
        }
        return instance;
    }

    /**
     * Both file names here match the ones read in updateSecuredPreferencesIfNeeded, so a true
     * result there always leads to the encrypted store.
     */
    private static KeyValueStore createPreferenceStore() {
        if (updateSecuredPreferencesIfNeeded()) {
            return new SecureKeyValueStore(CommonApplication.getInstance().getApplicationContext(), "settings");
        } else {
            return new SharedPrefsStore(CommonApplication.getInstance().getApplicationContext(), "global_config");
        }
    }

    /**
     * Packs settings into bits: 1 name or reading set, 2 address, 4 talk, 8 beep, 16 talk speed
     * other than 5, 32 vibration, 64 call style, 128 notification, 256 microphone auto-on, 512
     * always-on notification, 1024 talk suggest, 2048 positive birthday, 4096 speech button. Each
     * bit is added at most once, so + acts like OR. Example: with nothing stored on a non-legacy
     * model, the defaults give 4+8+16+32+64+128+512+1024 = 1788.
     */
    public int getSettingsBitmask() {
        boolean isEmptyNameAes = TextUtils.isEmpty(getUserNameAes());
        boolean isEmptyNameYomiAes = TextUtils.isEmpty(getUserYomiAes());
        // Bit 1 is set when either the name or the reading is non-empty; only when both are empty
        // does it stay 0.
        int mask = isEmptyNameAes && isEmptyNameYomiAes ? 0 : 1;

        if (TextUtils.isEmpty(getAddressAes())) {
            // nothing
        } else {
            mask += 2;
        }

        if (isTalkEnabled()) {
            mask += 4;
        }
        if (isBeepEnabled()) {
            mask += 8;
        }
        // Compares with 5, not with the default 6, so an untouched speed still adds 16.
        if (getTalkSpeed() == 5) {
            // nothing
        } else {
            mask += 16;
        }
        if (isVibrationEnabled()) {
            mask += 32;
        }
        if (isCallStyleEnabled()) {
            mask += 64;
        }
        if (isNotificationEnabled()) {
            mask += 128;
        }
        if (isMicrophoneAutoOn()) {
            mask += 256;
        }
        if (isNotificationAlwaysEnabled()) {
            mask += 512;
        }
        if (isEnableTalkSuggest()) {
            mask += 1024;
        }
        // getBirthday may write while reading because it migrates the old key, so building the
        // mask can change the store. Unset, unparsable, zero or negative birthdays all leave bit
        // 2048 clear.
        long birth = getBirthday();
        if (birth > 0) {
            mask += 2048;
        }
        if (isSpeechBtnEnabled()) {
            mask += 4096;
        }

        return mask;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only redirects later calls. Values already written to the old store are not copied by this
     * method.
     */
    public void setStore(KeyValueStore store) {
        this.store = store;
    }

    public Long getLastLaunchReadAloudMenu() {
        return getLong(PreferenceManager.LAST_LAUNCH_READ_ALOUD_MENU, 0L);
    }

    public void setLastLaunchReadAloudMenu(Long time) {
        putLong(PreferenceManager.LAST_LAUNCH_READ_ALOUD_MENU, time);
    }

    public void setFirstLaunch(boolean trueOrFalse) {
        putBoolean(PreferenceManager.KEY_FIRST_LAUNCH, trueOrFalse);
    }

    public int getLastVersionCode() {
        // Falls back to DEFAULT_VERSION (1) when no code has been stored.
        return getInt(PreferenceManager.KEY_LAST_VERSION_CODE, DEFAULT_VERSION);
    }

    /**
     * Raising the stored code clears the update-dialog flag, so isShowedUpdateDialog (default
     * true) reports false until it is set again. Example: stored 10, set 11 clears the flag and
     * stores 11. Setting 11 again, or 9, leaves the flag alone but still overwrites the code, so
     * the stored code can go down.
     */
    public void setLastVersionCode(int code) {
        int lastVersionCode = getLastVersionCode();
        if (code > lastVersionCode) {
            setShowedUpdateDialog(false);
        }
        putInt(PreferenceManager.KEY_LAST_VERSION_CODE, code);
    }

    public void setIsFirstPointer(boolean bool) {
        putBoolean(PreferenceManager.KEY_FIRST_POINTER, bool);
    }

    public void setScreenOrientationPortrait(boolean bool) {
        putBoolean(PreferenceManager.KEY_SCREEN_ORIENTATION_PORTRAIT, bool);
    }

    /**
     * Writes the three keys in turn. A null argument leaves that key's old value in place, because
     * putString skips nulls.
     */
    public void setLatLonAddress(String latStr, String lonStr, String address) {
        putString(PreferenceManager.KEY_LAT_AES, latStr);
        putString(PreferenceManager.KEY_LON_AES, lonStr);
        putString(PreferenceManager.KEY_ADDRESS_AES, address);
    }

    /**
     * 音声合成関連
     */
    public void setAitalk3Path(String v) {
        putString(PreferenceManager.KEY_AITALK3_PATH, v);
    }

    /**
     * Only ever sets the flag to true; resetUnzipFinishedAitalk3 clears it.
     */
    public void setUnzipFinishedAitalk3() {
        putBoolean(PreferenceManager.KEY_UNZIP_FINISHED_AITALK3, true);
    }

    /**
     * An empty string means no latitude is stored; getLonAes and getAddressAes follow the same
     * rule.
     */
    public String getLatAes() {
        return getString(PreferenceManager.KEY_LAT_AES, "");
    }

    public String getLonAes() {
        return getString(PreferenceManager.KEY_LON_AES, "");
    }

    public String getAddressAes() {
        return getString(PreferenceManager.KEY_ADDRESS_AES, "");
    }

    public String getInstallReferrer() {
        // Falls back to the fixed text "vassist" when no referrer was saved.
        return getString(PreferenceManager.KEY_INSTALL_REFERRER, "vassist");
    }

    public void setInstallReferrer(String referrer) {
        putString(PreferenceManager.KEY_INSTALL_REFERRER, referrer);
    }

    public String getUpdatedInfoCache() {
        return getString(PreferenceManager.KEY_UPDATED_INFO_CACHE, "");
    }

    public void setUpdatedInfoCache(String s) {
        putString(PreferenceManager.KEY_UPDATED_INFO_CACHE, s);
    }

    public String getLastRequestedUpdatedInfo() {
        return getString(PreferenceManager.KEY_LAST_REQUESTED_UPDATED_INFO, "");
    }

    public void setLastRequestedUpdatedInfo(String s) {
        putString(PreferenceManager.KEY_LAST_REQUESTED_UPDATED_INFO, s);
    }

    public String getUserYomiAes() {
        return getString(PreferenceManager.KEY_USER_YOMI_AES, "");
    }

    public void setUserYomiAes(String s) {
        putString(PreferenceManager.KEY_USER_YOMI_AES, s);
    }

    public String getUserNameAes() {
        return getString(PreferenceManager.KEY_USER_NAME_AES, "");
    }

    public void setUserNameAes(String s) {
        putString(PreferenceManager.KEY_USER_NAME_AES, s);
    }


    /**
     * Returns the birthday as a long, first moving any value kept under the older long-typed key
     * to the string-typed key.
     */
    public long getBirthday() {
        // 数値型からの移行用
        long oldValue = getLong(PreferenceManager.KEY_BIRTHDAY, Long.MIN_VALUE);
        // Long.MIN_VALUE serves as the "nothing to migrate" sentinel. After copying, the old key
        // is reset to it rather than removed, so later calls skip the copy. Example: old key
        // 123456 stores the text "123456", resets the old key, and returns 123456.
        if (oldValue != Long.MIN_VALUE) {
            putString(PreferenceManager.KEY_BIRTHDAY_AES, String.valueOf(oldValue));
            putLong(PreferenceManager.KEY_BIRTHDAY, Long.MIN_VALUE);
        }

        try {
            String val = getString(PreferenceManager.KEY_BIRTHDAY_AES,
                    "");
            if (TextUtils.isEmpty(val)) {
                return Long.MIN_VALUE;
            } else {
                // An unset or unparsable value maps to Long.MIN_VALUE, so callers test birth > 0,
                // as getSettingsBitmask does.
                return java.lang.Long.parseLong(val);
            }
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    public void setBirthdayAes(long v) {
        // Stored as decimal text, the form getBirthday parses back.
        putString(PreferenceManager.KEY_BIRTHDAY_AES, String.valueOf(v));
    }

    /**
     * This and the following helpers pass straight through to the current store; the typed
     * accessors rely on them, so a store swap affects every accessor at once.
     */
    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void putString(String key, String value) {
        // A null value is dropped instead of written, so a string key cannot be cleared with null;
        // remove does that.
        if (value != null) {
            store.putString(key, value);
        }
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void putStringSet(String key, Set<String> value) {
        store.putStringSet(key, value);
    }

    public void remove(String key) {
        store.remove(key);
    }

    public long getLong(String key, Long defValue) {
        return store.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return store.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return store.getInt(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return store.getBoolean(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return store.getStringSet(key, defValue);
    }

    public boolean isIssueCookieFinished() {
        return getBoolean(PreferenceManager.KEY_ISSUE_COOKIE_FINISHED, false);
    }

    public void setIssueCookieFinished() {
        putBoolean(PreferenceManager.KEY_ISSUE_COOKIE_FINISHED, true);
    }

    public boolean isEnableTalkSuggest() {
        // Talk suggest, always-on notification and notification all default to enabled when
        // nothing has been saved.
        return getBoolean(PreferenceManager.KEY_ENABLE_TALK_SUGGEST, true);
    }

    public boolean isNotificationAlwaysEnabled() {
        return getBoolean(PreferenceManager.KEY_NOTIFICATION_ALWAYS_ENABLE, true);
    }

    public boolean isNotificationEnabled() {
        return getBoolean(PreferenceManager.KEY_NOTIFICATION_ENABLE, true);
    }

    public void setNotificationEnable(boolean isEnable) {
        putBoolean(PreferenceManager.KEY_NOTIFICATION_ENABLE, isEnable);
    }

    public void setNotificationAlwaysEnable(boolean isEnable) {
        putBoolean(PreferenceManager.KEY_NOTIFICATION_ALWAYS_ENABLE, isEnable);
    }

    /**
     * Returns 0 both when the key is unset and when the store throws ClassCastException because
     * the key holds another type. In the second case the key is removed, so the next read gets the
     * default without the exception.
     */
    public int getNotificationTime() {
        int time = 0;
        try {
            time = getInt(PreferenceManager.KEY_NOTIFICATION_TIME, 0);
        } catch (ClassCastException e) {
            // 古い型から設定してたので消す
            remove(PreferenceManager.KEY_NOTIFICATION_TIME);
        }
        return time;
    }

    public void setNotificationTime(int notificationTime) {
        putInt(PreferenceManager.KEY_NOTIFICATION_TIME, notificationTime);
    }

    public boolean isSpeechBtnEnabled() {
        // Speech button, wake-up, timeline and read-aloud shortcut all default to disabled.
        return getBoolean(PreferenceManager.KEY_SPEECH_BTN_ENABLE, false);
    }

    public void setSpeechBtnEnabled(boolean isEnabled) {
        putBoolean(PreferenceManager.KEY_SPEECH_BTN_ENABLE, isEnabled);
    }

    public boolean isEnableWakeUp() {
        return getBoolean(PreferenceManager.KEY_ENABLE_WAKE_UP, false);
    }

    public void setEnableWakeUp(boolean isEnable) {
        putBoolean(PreferenceManager.KEY_ENABLE_WAKE_UP, isEnable);
    }

    public boolean isEnableTimeline() {
        return getBoolean(PreferenceManager.KEY_ENABLE_TIMELINE, false);
    }

    public void setEnableTimeline(boolean isEnable) {
        putBoolean(PreferenceManager.KEY_ENABLE_TIMELINE, isEnable);
    }

    public boolean isEnableReadAloudShortcut() {
        return getBoolean(PreferenceManager.KEY_ENABLE_READ_ALOUD_SHORTCUT, false);
    }

    public void setEnableReadAloudShortcut(boolean isEnable) {
        putBoolean(PreferenceManager.KEY_ENABLE_READ_ALOUD_SHORTCUT, isEnable);
    }

    public void setTalkEnabled(boolean enabled) {
        putBoolean(PreferenceManager.KEY_TALK_ENABLE, enabled);
    }

    public void setDailyLogTime(long l) {
        putLong(PreferenceManager.KEY_DAILY_LOG_TIME, l);
    }

    public void setDailyWgtLogTime(long l) {
        putLong(PreferenceManager.KEY_DAILY_WGT_LOG_TIME, l);
    }

    public int getV3AssetsId() {
        // Defaults to asset id 1 when nothing is stored.
        return getInt(PreferenceManager.KEY_AITALK3_ASSETS_ID, 1);
    }

    public void setV3AssetsId(int id) {
        putInt(PreferenceManager.KEY_AITALK3_ASSETS_ID, id);
    }

    public boolean isScreenOrientationPortrait() {
        return getBoolean(PreferenceManager.KEY_SCREEN_ORIENTATION_PORTRAIT, false);
    }

    public int getNotificationCount() {
        return getInt(PreferenceManager.KEY_NOTIFICATION_COUNT, 0);
    }

    public void setNotificationCount(int notificationCount) {
        putInt(PreferenceManager.KEY_NOTIFICATION_COUNT, notificationCount);
    }

    public void incrementNotificationCount() {
        // A read followed by a write of one more; with nothing stored the first call stores 1.
        putInt(PreferenceManager.KEY_NOTIFICATION_COUNT, getNotificationCount() + 1);
    }

    public String getNotificationDate() {
        return getString(PreferenceManager.KEY_NOTIFICATION_DATE, "1970-01-01");
    }

    public void setNotificationDate(String notificationDate) {
        putString(PreferenceManager.KEY_NOTIFICATION_DATE, notificationDate);
    }

    public String getTalkStyleInfo() {
        // The talk style is kept as text and defaults to "1".
        return getString(PreferenceManager.KEY_TALK_STYLE_INFO, "1");
    }

    public void setTalkStyleInfo(String talkStyle) {
        putString(PreferenceManager.KEY_TALK_STYLE_INFO, talkStyle);
    }

    /**
     * A saved value wins on every device; only the default differs, off on the three legacy models
     * and on elsewhere.
     */
    public boolean isBeepEnabled() {
        boolean ret;
        if (isLegacyBeepDevice) {
            ret = getBoolean(PreferenceManager.KEY_BEEP_ENABLE, false);
        } else {
            ret = getBoolean(PreferenceManager.KEY_BEEP_ENABLE, true);
        }
        return ret;
    }

    public void setBeepEnable(boolean enable) {
        putBoolean(PreferenceManager.KEY_BEEP_ENABLE, enable);
    }

    public boolean isGooglePlayDialogLaunchFinished() {
        return getBoolean(PreferenceManager.KEY_GOOGLE_PLAY_DIALOG_LAUNCH_FINISHED, false);
    }

    public void setGooglePlayDialogLaunchFinished(boolean b) {
        putBoolean(PreferenceManager.KEY_GOOGLE_PLAY_DIALOG_LAUNCH_FINISHED, b);
    }

    public int getNewPages() {
        return getInt(PreferenceManager.KEY_NEW_PAGES, 0);
    }

    public void setNewPages(int page) {
        putInt(PreferenceManager.KEY_NEW_PAGES, page);
    }

    public Set<String> getViewedPages() {
        // A new empty HashSet is built as the default on each call, so a missing key yields a
        // fresh set rather than a shared one.
        return getStringSet(PreferenceManager.KEY_VIEWED_PAGES, new HashSet<String>());
    }

    public void setViewedPages(Set<String> pages) {
        putStringSet(PreferenceManager.KEY_VIEWED_PAGES, pages);
    }

    public void setVibrationEnable(boolean value) {
        putBoolean(PreferenceManager.KEY_VIBRATION_ENABLE, value);
    }

    public boolean isServiceAddress() {
        return getBoolean(PreferenceManager.KEY_SERVICE_ADDRESS, false);
    }

    public boolean isServiceMail() {
        return getBoolean(PreferenceManager.KEY_SERVICE_MAIL, false);
    }

    public boolean isMicrophoneAutoOn() {
        return getBoolean(PreferenceManager.KEY_MICROPHONE_AUTO_ON, false);
    }

    public void setMicrophoneAutoOn(boolean value) {
        putBoolean(PreferenceManager.KEY_MICROPHONE_AUTO_ON, value);
    }

    public boolean isFirstLaunch() {
        // First launch and first pointer both default to true until a setter stores false.
        return getBoolean(PreferenceManager.KEY_FIRST_LAUNCH, true);
    }

    public boolean isFirstPointer() {
        return getBoolean(PreferenceManager.KEY_FIRST_POINTER, true);
    }

    /**
     * setLastVersionCode also writes this flag, with false, whenever the version code rises.
     */
    public void setShowedUpdateDialog(boolean isShow) {
        putBoolean(PreferenceManager.KEY_SHOWED_UPDATEDIALOG, isShow);
    }

    public boolean isShowedUpdateDialog() {
        // Defaults to true, so an install that never wrote the flag counts as having shown the
        // dialog.
        return getBoolean(PreferenceManager.KEY_SHOWED_UPDATEDIALOG, true);
    }

    public boolean isCallStyleEnabled() {
        // Call style defaults to enabled.
        return getBoolean(PreferenceManager.KEY_CALL_STYLE_ENABLE, true);
    }

    public void setCallStyleEnable(boolean enable) {
        putBoolean(PreferenceManager.KEY_CALL_STYLE_ENABLE, enable);
    }

    public boolean isPreStartNotifyShown() {
        return getBoolean(PreferenceManager.KEY_PRE_START_NOTIFIED, false);
    }

    public void setPreStartNotifyShown(boolean prestartNotifyShown) {
        putBoolean(PreferenceManager.KEY_PRE_START_NOTIFIED, prestartNotifyShown);
    }

    public long getPreStartNotifyTime() {
        // -1 marks "no time recorded"; getTimesignalInterval and getTimeExitPrevious use the same
        // -1 default.
        return getLong(PreferenceManager.KEY_PRE_START_NOTIFY_TIME, -1L);
    }

    public void setPreStartNotifyTime(long notifyTime) {
        putLong(PreferenceManager.KEY_PRE_START_NOTIFY_TIME, notifyTime);
    }

    public int getTimesignalInterval() {
        return getInt(PreferenceManager.KEY_TIMESIGNAL_INTERVAL, -1);
    }

    public void setTimesignalInterval(int interval) {
        putInt(PreferenceManager.KEY_TIMESIGNAL_INTERVAL, interval);
    }

    public boolean isTalkEnabled() {
        return getBoolean(PreferenceManager.KEY_TALK_ENABLE, true);
    }

    public int getTalkSpeed() {
        // The default speed is 6 and setTalkSpeed keeps stored values within 1 to 9.
        return getInt(PreferenceManager.KEY_TALK_SPEED, 6);
    }

    public void setTalkSpeed(int speed) {
        // Out-of-range values are ignored silently, leaving the previous speed; for example 0 or
        // 10 change nothing.
        if (1 <= speed && speed <= 9) {
            putInt(PreferenceManager.KEY_TALK_SPEED, speed);
        }
    }

    public void setClientUuid(String clientUuid) {
        putString(PreferenceManager.KEY_CLIENT_UUID, clientUuid);
    }

    public String getClientUuid() {
        // "NONE_UUID" is the default sentinel and is turned into null, so callers see null when no
        // id was saved. A stored string equal to the sentinel also reads back as null.
        String uuid = getString(PreferenceManager.KEY_CLIENT_UUID, "NONE_UUID");
        if (uuid.equals("NONE_UUID")) {
            uuid = null;
        }
        return uuid;
    }

    public void setYjvoiceApplicationName(String name) {
        // Empty or null names are stored as the sentinel, which the getter turns back into null.
        // This lets this setter clear the value even though putString ignores null.
        if (TextUtils.isEmpty(name)) {
            name = "NONE_YJVOICE_APPLICATION_NAME";
        }
        putString(PreferenceManager.KEY_YJVOICE_APPLICATION_NAME, name);
    }

    public String getYjvoiceApplicationName() {
        String name = getString(PreferenceManager.KEY_YJVOICE_APPLICATION_NAME, "NONE_YJVOICE_APPLICATION_NAME");
        if (name.equals("NONE_YJVOICE_APPLICATION_NAME")) {
            name = null;
        }
        return name;
    }

    public void setLiveTestId(String testId) {
        putString(PreferenceManager.KEY_LIVE_TEST_ID, testId);
    }

    public String getLiveTestId() {
        // Same sentinel-to-null pattern: with nothing stored the caller gets null rather than the
        // sentinel text.
        String out = getString(PreferenceManager.KEY_LIVE_TEST_ID, "NONE_LIVE_TEST_ID");
        if (out.equals("NONE_LIVE_TEST_ID")) {
            out = null;
        }
        return out;
    }

    public void setNewTalkBetaInfo(String testBtsc) {
        putString(PreferenceManager.VAR_TEST_BTSC, testBtsc);
    }

    public String getNewTalkBetaInfo() {
        // The test key follows the same rule, mapping its "NONE_TEST_BTSC" default to null.
        String out = getString(PreferenceManager.VAR_TEST_BTSC, "NONE_TEST_BTSC");
        if (out.equals("NONE_TEST_BTSC")) {
            out = null;
        }
        return out;
    }

    public void setTimeExitPrevious(long time) {
        putLong(PreferenceManager.KEY_TIME_EXIT_PREVIOUS, time);
    }

    public long getTimeExitPrevious() {
        return getLong(PreferenceManager.KEY_TIME_EXIT_PREVIOUS, -1L);
    }

    public int getUsedMethod() {
        return getInt(PreferenceManager.KEY_USED_METHOD, 0);
    }

    public void setUsedMethod(int method) {
        putInt(PreferenceManager.KEY_USED_METHOD, method);
    }

    public long getLaunchCount() {
        // A count starting from 0; it is written only through setLaunchCount.
        return getLong(PreferenceManager.KEY_LAUNCH_COUNT, 0L);
    }

    /**
     * 外で設定しておく起動回数
     */
    public void setLaunchCount(long count) {
        putLong(PreferenceManager.KEY_LAUNCH_COUNT, count);
    }


    public void setLaunchMainTalkFirst(boolean isLaunchTalkFirst) {
        putBoolean(PreferenceManager.KEY_LAUNCH_MAIN_TALK_FIRST, isLaunchTalkFirst);
    }

    public boolean isLaunchMainTalkFirst() {
        return getBoolean(PreferenceManager.KEY_LAUNCH_MAIN_TALK_FIRST, false);
    }

    public void setInternalStorageCapacity() {
        putBoolean(PreferenceManager.KEY_INTERNAL_STRAGE_CAPACITY, true);
    }

    public long getLastTimeWithId(String key) {
        // The key is the fixed prefix plus the caller's key, giving one stored time per id; for
        // example id "abc" uses "key_last_time_with_id_abc". It defaults to 0.
        return getLong(PreferenceManager.KEY_LAST_TIME_WITH_ID_ + key, 0L);
    }

    public void setLastTimeWithId(String key, long time) {
        putLong(PreferenceManager.KEY_LAST_TIME_WITH_ID_ + key, time);
    }

    public boolean canShowLowBatteryNotification() {
        return getBoolean(PreferenceManager.KEY_CAN_SHOW_LOW_BATTERY_NOTIFICATION, true);
    }

    public void setCanShowLowBatteryNotification(boolean value) {
        putBoolean(PreferenceManager.KEY_CAN_SHOW_LOW_BATTERY_NOTIFICATION, value);
    }

    public boolean isLowBatteryNotification() {
        return getBoolean(PreferenceManager.KEY_LOW_BATTERY_NOTIFICATION, true);
    }

    public void setLowBatteryNotification(boolean value) {
        putBoolean(PreferenceManager.KEY_LOW_BATTERY_NOTIFICATION, value);
    }

    public void setLastSummaryShowTime(long time) {
        putLong(PreferenceManager.KEY_LAST_SUMMARY_SHOW_TIME, time);
    }

    public boolean isSuggestRefused(String key) {
        // Uses the same prefix-plus-key scheme, so each suggestion has its own refusal flag, false
        // by default.
        return getBoolean(PreferenceManager.KEY_SUGGEST_REFUSED + key, false);
    }

    public void setSuggestRefused(String key, boolean value) {
        putBoolean(PreferenceManager.KEY_SUGGEST_REFUSED + key, value);
    }

    public boolean isUnzipFinishedAitalk3() {
        return getBoolean(PreferenceManager.KEY_UNZIP_FINISHED_AITALK3, false);
    }

    public void resetUnzipFinishedAitalk3() {
        putBoolean(PreferenceManager.KEY_UNZIP_FINISHED_AITALK3, false);
    }

    public String getAitalk3Path() {
        // The default path is rebuilt from the context on every call by appending a fixed
        // subfolder to TalkUtils' external data path; an explicitly saved path replaces it.
        return getString(PreferenceManager.KEY_AITALK3_PATH, TalkUtils.getExternalDataPath(getContext()) + "/AITalk3/");
    }

    /**
     * State 2 forces dark. Where DeviceUtils reports system dark-theme support, state -1 follows
     * the configuration's night-mode bits. The default -1000 matches neither, so with nothing
     * stored the result is false. Example: state -1 with system night mode on gives true; state -1
     * on an unsupported device gives false.
     */
    public boolean shouldUseDarkTheme() {
        if (!DeviceUtils.isSystemDarkThemeSupported()) {
            return getDarkThemeState() == 2;
        } else {
            // && binds tighter than ||, so this reads as "state 2, or (state -1 and night mode
            // on)".
            return getDarkThemeState() == 2 || getDarkThemeState() == -1 && (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        }
    }

    public void setDarkThemeState(int state) {
        putInt(PreferenceManager.KEY_DARK_THEME_STATE, state);
    }

    public int getDarkThemeState() {
        // The -1000 default matches none of the values shouldUseDarkTheme tests.
        return getInt(PreferenceManager.KEY_DARK_THEME_STATE, -1000);
    }

    public boolean isUpdateService() {
        return getBoolean(PreferenceManager.KEY_UPDATE_SERVICE, false);
    }

    public void setUpdateService(boolean value) {
        putBoolean(PreferenceManager.KEY_UPDATE_SERVICE, value);
    }

    public boolean isUpdateAitalkPath() {
        return getBoolean(PreferenceManager.KEY_UPDATE_AITALK_PATH, false);
    }

    public void setUpdateAitalkPath() {
        // Sets the flag to true only; there is no method here that clears it.
        putBoolean(PreferenceManager.KEY_UPDATE_AITALK_PATH, true);
    }

    public long getDailyLogTime() {
        return getLong(PreferenceManager.KEY_DAILY_LOG_TIME, 0L);
    }

    public long getDailyWgtLogTime() {
        return getLong(PreferenceManager.KEY_DAILY_WGT_LOG_TIME, 0L);
    }

    public boolean isVibrationEnabled() {
        // Vibration defaults to enabled, as does talk.
        return getBoolean(PreferenceManager.KEY_VIBRATION_ENABLE, true);
    }

    public boolean isUpdateSecuredPreferences() {
        // Reads through the current store, which may be the plain one, whereas the static check
        // always reads the encrypted store directly.
        return getBoolean(PreferenceManager.KEY_UPDATE_SECURED_PREFERENCES, false);
    }

    public void setUpdateSecuredPreferences(boolean isUpdate) {
        putBoolean(PreferenceManager.KEY_UPDATE_SECURED_PREFERENCES, isUpdate);
    }

    public boolean isVassistAlarmEnabled() {
        return getBoolean(PreferenceManager.KEY_VASSIST_ALARM_ENABLED, true);
    }

    public boolean isUserSan() {
        return getBoolean(PreferenceManager.KEY_USER_SAN, true);
    }

    public void setUserSan(boolean san) {
        putBoolean(PreferenceManager.KEY_USER_SAN, san);
    }

    public boolean isAlreadyDisplayReminderGuide() {
        return getBoolean(PreferenceManager.KEY_ALREADY_DISPLAY_REMINDER_GUIDE, false);
    }

    public void setAlreadyDisplayReminderGuide(boolean isDisplayed) {
        putBoolean(PreferenceManager.KEY_ALREADY_DISPLAY_REMINDER_GUIDE, isDisplayed);
    }

    /**
     * A time of 0 reads the stored value, defaulting to 0. Any other time is saved and the method
     * returns 0. Example: a call with 5000 stores it and returns 0; a later call with 0 returns
     * 5000.
     */
    public long getOrSetAlarmWeatherUpdateTime(long time) {
        long ret = 0;

        if (time == 0) {
            ret = getLong(PreferenceManager.KEY_ALARM_WEATHER_UPDATE_TIME, 0L);
        } else {
            putLong(PreferenceManager.KEY_ALARM_WEATHER_UPDATE_TIME, time);
        }
        return ret;
    }

    /**
     * Holds the persisted key text. Changing any string here makes values already saved under the
     * old text unreachable.
     */
    static class PreferenceManager {
        /**
         * A prefix: the caller's suggestion key is appended to form the full key.
         */
        final static String KEY_SUGGEST_REFUSED = "key_suggeset_refused";
        /**
         * Must stay equal to the literal key read from "global_config" in
         * updateSecuredPreferencesIfNeeded.
         */
        final static String KEY_LAST_VERSION_CODE = "key_last_version_code";
        final static String KEY_FIRST_LAUNCH = "key_first_launch";
        final static String KEY_FIRST_POINTER = "key_first_pointer";
        final static String KEY_USED_METHOD = "key_used_method";
        final static String KEY_LIVE_TEST_ID = "key_live_test_id";
        final static String VAR_TEST_BTSC = "var_test_btsc";
        final static String KEY_PRE_START_NOTIFY_TIME = "key_pre_start_notify_time";
        final static String KEY_PRE_START_NOTIFIED = "key_pre_start_notify_shown";
        final static String KEY_TIMESIGNAL_INTERVAL = "key_timesignal_interval";
        final static String KEY_NOTIFICATION_ENABLE = "key_notification_enable";
        final static String KEY_CALL_STYLE_ENABLE = "key_call_style_enable";
        final static String KEY_BEEP_ENABLE = "key_beep_enable";
        final static String KEY_TALK_SPEED = "key_talk_speed";
        final static String KEY_VIBRATION_ENABLE = "key_vibration_enable";
        final static String KEY_TALK_ENABLE = "key_talk_enable";
        final static String KEY_CLIENT_UUID = "key_client_uuid";
        /**
         * The older long-typed birthday key, read only so getBirthday can migrate it to
         * KEY_BIRTHDAY_AES.
         */
        final static String KEY_BIRTHDAY = "key_birthday";
        /**
         * A prefix: the caller's id is appended in getLastTimeWithId and setLastTimeWithId.
         */
        final static String KEY_LAST_TIME_WITH_ID_ = "key_last_time_with_id_";
        final static String KEY_LAUNCH_MAIN_TALK_FIRST = "key_launch_main_talk_first";
        final static String KEY_LAUNCH_COUNT = "key_launch_count";
        final static String KEY_SERVICE_ADDRESS = "key_service_address";
        final static String KEY_SERVICE_MAIL = "key_service_mail";
        final static String KEY_CAN_SHOW_LOW_BATTERY_NOTIFICATION = "key_can_show_low_battery_notificaiton";
        final static String KEY_LAST_SUMMARY_SHOW_TIME = "key_last_summary_show_time";
        final static String KEY_GOOGLE_PLAY_DIALOG_LAUNCH_FINISHED = "key_google_play_dialog_launch_finished";
        final static String KEY_VASSIST_ALARM_ENABLED = "key_vassist_alarm_enabled";
        /**
         * This flag is written into the encrypted store by the static check.
         */
        final static String KEY_UPDATE_SECURED_PREFERENCES = "key_update_secured_preferences";
        final static String KEY_ISSUE_COOKIE_FINISHED = "is_finished_issue_cookie";
        final static String KEY_AITALK3_PATH = "key_aitalk3_path";
        final static String KEY_AITALK3_ASSETS_ID = "key_v3_assets_id";
        final static String KEY_UNZIP_FINISHED_AITALK3 = "key_unzip_finished_aitalk3";
        final static String KEY_DARK_THEME_STATE = "key_dark_theme_state";
        final static String KEY_UPDATE_SERVICE = "key_update_service";
        final static String KEY_UPDATE_AITALK_PATH = "key_update_aitalk_path";
        final static String KEY_DAILY_LOG_TIME = "key_daily_log_time";
        final static String KEY_DAILY_WGT_LOG_TIME = "key_daily_wgt_log_time";
        final static String KEY_ALREADY_DISPLAY_REMINDER_GUIDE = "key_already_display_reminder_guide";
        final static String KEY_ALARM_WEATHER_UPDATE_TIME = "key_alarm_weather_update_time";
        final static String KEY_NOTIFICATION_COUNT = "key_notification_count";
        final static String KEY_TALK_STYLE_INFO = "key_talk_style_info";
        // 常時通知
        final static String KEY_NOTIFICATION_ALWAYS_ENABLE = "key_notification_always_enable";
        // 日替わり通知時間帯(時)
        final static String KEY_NOTIFICATION_TIME = "key_notification_time";
        // 日替わり通知時間帯(日付)
        final static String KEY_NOTIFICATION_DATE = "key_notification_date";
        final static String KEY_LAST_REQUESTED_UPDATED_INFO = "key_last_requested_updated_info";
        // 読み上げメニュー起動時間
        final static String LAST_LAUNCH_READ_ALOUD_MENU = "last_launch_read_aloud_menu";
        // speech btn
        private final static String KEY_SPEECH_BTN_ENABLE = "key_speech_btn_enable";
        // wake up
        private final static String KEY_ENABLE_WAKE_UP = "key_enable_wake_up";
        private final static String KEY_ENABLE_TIMELINE = "key_enable_timeline";
        // read aloud shortcut
        private final static String KEY_ENABLE_READ_ALOUD_SHORTCUT = "key_enable_read_aloud_shorcut";
        private final static String KEY_MICROPHONE_AUTO_ON = "key_microphone_auto_on";
        private final static String KEY_ENABLE_TALK_SUGGEST = "key_enable_talk_suggest";
        private final static String KEY_YJVOICE_APPLICATION_NAME = "key_yjvoice_application_name";
        private final static String KEY_INSTALL_REFERRER = "key_install_referrer";
        private final static String KEY_SCREEN_ORIENTATION_PORTRAIT = "key_screen_orientation_portrait";
        private final static String KEY_ADDRESS_AES = "key_address_aes";
        private final static String KEY_LON_AES = "key_lon_aes";
        private final static String KEY_LAT_AES = "key_lat_aes";
        private final static String KEY_USER_YOMI_AES = "key_user_yomi_aes";
        private final static String KEY_USER_NAME_AES = "key_user_name_aes";
        private final static String KEY_BIRTHDAY_AES = "key_birthday_aes";
        private final static String KEY_NEW_PAGES = "key_new_pages";
        private final static String KEY_VIEWED_PAGES = "key_viewed_pages";
        private final static String KEY_SHOWED_UPDATEDIALOG = "key_showed_updatedialog";
        private final static String KEY_INTERNAL_STRAGE_CAPACITY = "key_internal_strage_capacity";
        private final static String KEY_UPDATED_INFO_CACHE = "key_updated_info_cache";
        private final static String KEY_TIME_EXIT_PREVIOUS = "key_time_exit_previous";
        private final static String KEY_LOW_BATTERY_NOTIFICATION = "key_low_battery_nottification";
        private final static String KEY_USER_SAN = "key_user_san";
    }
}
