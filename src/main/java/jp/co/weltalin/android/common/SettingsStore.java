package jp.co.weltalin.android.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the app's bundled settings file (assets/settings.properties), a list of key=value lines.
 */
public class SettingsStore {
    private static final String FILE = "settings.properties";

    private final Context context;
    private final Properties values = new Properties();

    public SettingsStore(Context context) {
        this.context = context;
    }

    /**
     * Reads the file; a missing or unreadable file leaves no values.
     */
    public void load() {
        try {
            init();
        } catch (IllegalStateException e) {
            values.clear();
        }
    }

    /**
     * Reads the file, and throws IllegalStateException when it can't be read.
     */
    public void init() {
        values.clear();
        try (InputStream in = context.getAssets().open(FILE)) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + FILE, e);
        }
    }

    /**
     * Returns the value, or null when the key is not set.
     */
    public String getString(String key) {
        return values.getProperty(key);
    }
}
