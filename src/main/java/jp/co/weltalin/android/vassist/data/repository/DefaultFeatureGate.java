/*
 * Reads the API base URL override from the app's private "debug" shared preferences, giving ""
 * when the key is unset.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.android.common.CommonApplication;

/**
 * Reads the debug switches from the "debug" preferences of the app.
 */
public class DefaultFeatureGate implements FeatureGate {
    public static final String PREFERENCES_NAME = "debug";
    public static final String KEY_API_BASE_URL = "api_base_url";

    private final DebugConfig.DebugListener listener;

    public DefaultFeatureGate(DebugConfig.DebugListener listener) {
        this.listener = listener;
    }

    @Override
    public String getApiBaseUrl() {
        Context context = CommonApplication.getInstance();
        // Before the application instance exists this returns "", the same value as an unset key,
        // so callers need not handle null.
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return prefs.getString(KEY_API_BASE_URL, "");
    }
}
