/*
 * Reads and writes three text values in one private preference file; writes use apply, so they
 * return at once and reach disk later while reads already see them. Callers parse the text
 * themselves, and a value never set or cleared comes back as null, not a default.
 */
package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain login bookkeeping: last logout time and promotion display time (epoch ms as text) and
 * the app launch count (as text).
 */
public class LoginDataStore {

    private static final String PREF_NAME = "YConnectLoginData";
    private static final String KEY_LAST_LOGOUT_TIME = "last_logout_time";
    private static final String KEY_LOGIN_PROMOTION_DISPLAY_TIME = "login_promotion_display_time";
    private static final String KEY_LAUNCHED_APP_COUNT = "launched_app_count";

    private final SharedPreferences prefs;

    public LoginDataStore(Context context) {
        // The application context is used so the store can outlive the activity that made it;
        // every instance shares the same file.
        prefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getLastLogoutTime() {
        return prefs.getString(KEY_LAST_LOGOUT_TIME, null);
    }

    /**
     * Passing null removes the key, just as clearLastLogoutTime does, because putString with null
     * acts as remove.
     */
    public void setLastLogoutTime(String time) {
        prefs.edit().putString(KEY_LAST_LOGOUT_TIME, time).apply();
    }

    public void clearLastLogoutTime() {
        prefs.edit().remove(KEY_LAST_LOGOUT_TIME).apply();
    }

    public String getLoginPromotionDisplayTime() {
        return prefs.getString(KEY_LOGIN_PROMOTION_DISPLAY_TIME, null);
    }

    public void setLoginPromotionDisplayTime(String time) {
        prefs.edit().putString(KEY_LOGIN_PROMOTION_DISPLAY_TIME, time).apply();
    }

    public void clearLoginPromotionDisplayTime() {
        prefs.edit().remove(KEY_LOGIN_PROMOTION_DISPLAY_TIME).apply();
    }

    public String getLaunchedAppCount() {
        return prefs.getString(KEY_LAUNCHED_APP_COUNT, null);
    }

    /**
     * The count is text like the times, so callers parse it, write back its new value, and get
     * null until the first write.
     */
    public void setLaunchedAppCount(String count) {
        prefs.edit().putString(KEY_LAUNCHED_APP_COUNT, count).apply();
    }

    public void clearLaunchedAppCount() {
        prefs.edit().remove(KEY_LAUNCHED_APP_COUNT).apply();
    }
}
