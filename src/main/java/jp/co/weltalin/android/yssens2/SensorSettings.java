package jp.co.weltalin.android.yssens2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the SDK's one-time registration marker in its own preferences file.
 */
class SensorSettings {
    private final SharedPreferences prefs;

    SensorSettings(Context context) {
        prefs = context.getSharedPreferences("YSSensSettings", Context.MODE_PRIVATE);
    }

    /**
     * The stored marker, or null when nothing has been written yet.
     */
    String read() {
        return prefs.getString("marker", null);
    }

    void write(String value) {
        prefs.edit().putString("marker", value).apply();
    }
}
