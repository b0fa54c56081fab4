/*
 * Reads the bundled analytics JSON asset when constructed and builds per-instance logging configs
 * keyed by tracking id. If the static tracker table is still empty, it also fills the static
 * screen-name and tracker tables that the static getters expose. Each tracker in that table comes
 * from getTracker, which returns a new TrackerLogger for a configured id or one cached default
 * logger otherwise. The constructor sets the analytics user id flag from the config's
 * external_organization value, and assigns a persistent random user id kept in default shared
 * preferences.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AnalyticsConfigLoader {

    /**
     * Process-wide tables shared by all instances; they are filled only while the tracker table is
     * still empty, so a constructor run after the table is filled leaves both unchanged.
     */
    private static Map<String, String> screenNames = new HashMap<String, String>();
    private static Map<TrackerLogger, AutoLoggingSettings> trackers = new HashMap<TrackerLogger, AutoLoggingSettings>();
    private static final Object trackersLock = new Object();
    private static final Object screenNamesLock = new Object();

    /**
     * Held weakly so the loader does not keep the Application alive; getContext returns null once
     * the reference is cleared.
     */
    private WeakReference<Application> applicationRef = null;
    private TrackerLogger defaultTracker = null;

    private Map<String, LoggingConfig> loggingConfigs = new HashMap<String, LoggingConfig>();

    AnalyticsConfigLoader (Application application) {
        if(application == null) {
            DebugLog.logWarning("Applicationクラスがnullです。正常なログが送信できません。");
        }
        applicationRef = new WeakReference<Application>(application);

        JSONObject configJson;
        try {
            Context context = getContext();
            // Without a context neither the asset nor preferences can be read, so the constructor
            // ends here and also skips the user-id setup below.
            if(context == null) return;
            configJson = JsonFileStore.readAssetJson(context, "yahoo-analytics.json");
            if(configJson != null) {
                if(configJson.has("loggingids")) {
                    JSONArray loggingIds = configJson.getJSONArray("loggingids");
                    for(int i=0; i<loggingIds.length(); i++) {
                        JSONObject configData = loggingIds.getJSONObject(i);
                        LoggingConfig config = ConfigParser.parseConfig(configData);
                        // A later entry with the same tracking id replaces an earlier one in
                        // loggingConfigs.
                        loggingConfigs.put(config.getTrackingId(), config);
                    }
                }
                if(configJson.has("external_organization")) {
                    DeviceInfo.setAnalyticsUserIdEnabled(configJson.getBoolean("external_organization"));
                } else {
                    DeviceInfo.setAnalyticsUserIdEnabled(false);
                }

                synchronized (screenNamesLock) {
                    // The empty-tracker check runs before the tracker table below is filled, so on
                    // the first successful load both tables fill in the same constructor call.
                    if(trackers.size() == 0 && configJson.has("screen_name")) {
                        JSONArray screen_names = configJson.getJSONArray("screen_name");
                        for(int i =0; i<screen_names.length(); i++) {
                            JSONObject screen_name = screen_names.getJSONObject(i);
                            screenNames.putAll(ConfigParser.jsonToMap(screen_name));
                        }
                    }
                }
            }

            synchronized (trackersLock) {
                if(trackers.size() == 0) {
                    for(Map.Entry<String, LoggingConfig> config : loggingConfigs.entrySet()) {
                        // A null or empty tracking id key would map to the shared default logger
                        // rather than a configured one.
                        trackers.put(getTracker(config.getKey()), config.getValue().getAutoLoggingSettings());
                    }
                }
            }
        } catch (IOException e) {
            DebugLog.logDebug("設定ファイルが読み込めません。設定ファイルが正しいファイル名で配置されているか確認してください。");
            DebugLog.logException(e);
        } catch (JSONException e) {
            DebugLog.logDebug("設定ファイルのJSONフォーマットが正しくありません。設定ファイルが正しいJSONで記述されているかを確認してください。");
            DebugLog.logException(e);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getContext());
        String auid = prefs.getString("aui", null);
        // On first launch a random UUID is stored under "aui"; every later construction reads back
        // the same value.
        if(auid == null) {
            auid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("aui", auid);
            editor.apply();
        }
        DeviceInfo.setAnalyticsUserId(auid);
    }

    private Context getContext() {
        if(applicationRef == null) return null;
        Application app = applicationRef.get();
        if(app == null) return null;
        return app.getApplicationContext();
    }
    
    static Map<TrackerLogger, AutoLoggingSettings> getTrackers() {
        synchronized (trackersLock) {
            // An empty table yields a fresh empty map; otherwise callers get the shared static map
            // itself, not a copy.
            if(trackers.size() == 0) return new HashMap<TrackerLogger, AutoLoggingSettings>();
            return trackers;
        }
    }

    static Map<String, String> getScreenNames() {
        synchronized (screenNamesLock) {
            if(screenNames.size() == 0) return new HashMap<String, String>();
            return screenNames;
        }
    }

    synchronized TrackerLogger getTracker(String trackingId) {
        // Example: with configs for "A" only, getTracker("A") builds a new logger on each call,
        // while "B", null or "" all return the same lazily created default logger.
        if(trackingId != null && !"".equals(trackingId) && !loggingConfigs.isEmpty() && loggingConfigs.containsKey(trackingId)) {
            return new TrackerLogger(loggingConfigs.get(trackingId).getTrackerConfig(), trackingId, getContext());
        } else {
            if(defaultTracker == null) {
                DebugLog.logDebug("トラッキングIDが不正です。正常なログが送信できません。");
                defaultTracker = new TrackerLogger(getContext());
            }
            return defaultTracker;
        }
    }

}
