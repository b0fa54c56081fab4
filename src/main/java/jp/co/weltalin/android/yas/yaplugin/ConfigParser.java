/*
 * Turns JSON into plugin settings. parseConfig builds a LoggingConfig that requires "loggingid"
 * and "token" and optionally reads an "auto_logging" block. jsonToMap flattens a JSON object into
 * string pairs. Both methods are static and share no state.
 */
package jp.co.weltalin.android.yas.yaplugin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigParser {

    /**
     * The required keys are checked in order, so an object missing both fails with "loggingid not
     * found" alone.
     */
    static LoggingConfig parseConfig(JSONObject configJson) throws IOException, JSONException {
        LoggingConfig config = new LoggingConfig();

        if (configJson.has("loggingid")) {
            config.setLoggingId(configJson.getString("loggingid"));
        } else {
            throw new IOException("loggingid not found");
        }

        if (configJson.has("token")) {
            config.setToken(configJson.getString("token"));
        } else {
            throw new IOException("token not found");
        }

        // Without this block the config keeps whatever auto-logging settings LoggingConfig starts
        // with. Inside it, each flag that is left out keeps the AutoLoggingSettings default.
        if (configJson.has("auto_logging")) {
            AutoLoggingSettings settings = new AutoLoggingSettings();

            JSONObject autoLoggingJson = configJson.getJSONObject("auto_logging");
            if (autoLoggingJson.has("app_launch")) {
                settings.setAppLaunchEnabled(autoLoggingJson.getBoolean("app_launch"));
            }
            if (autoLoggingJson.has("screen_view")) {
                settings.setScreenViewEnabled(autoLoggingJson.getBoolean("screen_view"));
            }
            config.setAutoLoggingSettings(settings);
        }

        return config;
    }

    /**
     * JSON null values become Java null entries, so a key mapped to null and a missing key can
     * only be told apart with containsKey. Every other value is stored as the string that
     * getString returns for it.
     */
    static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<>();

        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            if (json.isNull(key)) {
                map.put(key, null);
            } else {
                map.put(key, json.getString(key));
            }
        }

        return map;
    }
}
