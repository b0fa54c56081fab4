/*
 * Wraps a private SharedPreferences file named "pref_voice_ui" and exposes one boolean setting,
 * whether logs are stored, which defaults to true when it has never been written.
 */
package jp.co.weltalin.android.voice.ui.feedback;

import android.content.Context;
import android.content.SharedPreferences;

public class VoiceUiPreferences {
    private final SharedPreferences preferences;

    public VoiceUiPreferences(Context context) {
        this(context.getSharedPreferences("pref_voice_ui", Context.MODE_PRIVATE));
    }

    public VoiceUiPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setLogStoreEnabled(boolean logStoreEnabled) {
        // apply writes to disk in the background, but a following read in the same process already
        // sees the new value.
        preferences.edit().putBoolean(PrefKey.logStoreKey.key, logStoreEnabled).apply();
    }

    public boolean isLogStoreEnabled() {
        return preferences.getBoolean(PrefKey.logStoreKey.key, PrefKey.logStoreKey.defaultValue);
    }

    /**
     * Pairs a preference key with its default so that readers share a single definition.
     */
    private static class PrefKey<T> {
        private final String key;
        private final T defaultValue;

        private PrefKey(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        private static final PrefKey<Boolean> logStoreKey = new PrefKey<>("LOG_STORE", true);
    }
}
