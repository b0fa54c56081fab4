/*
 * Maps user-given aliases to app package names in the "launch_app" SharedPrefsStore, through one
 * shared instance. Each alias is URL-encoded as UTF-8 and appended to a fixed prefix to form its
 * key; for example alias "a b" becomes "key_launch_app_a+b". The getter, setter and remover all
 * build the key the same way, so they address the same entry.
 */
package jp.co.weltalin.android.vassist.data.repository.database;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.download.SharedPrefsStore;

public class LaunchAppPreferences extends SharedPrefsStore {
    private static volatile LaunchAppPreferences instance;

    private LaunchAppPreferences(Context context) {
        super(context, "launch_app");
    }

    public static LaunchAppPreferences getInstance() {
        if (instance == null) {
            synchronized (LaunchAppPreferences.class) {
                if (instance == null) {
                    instance = new LaunchAppPreferences(CommonApplication.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no mapping is stored and "" if encoding fails. UTF-8 is a charset every
     * Java platform must support, so the empty result is not expected in practice.
     */
    public String getCustomLaunchApp(String alias) {
        String appName;
        try {
            appName = PreferenceManager.KEY_CUSTOM_LAUNCH_APP + URLEncoder.encode(alias, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        String pkg = getString(appName, "NONE_CUSTOM_LAUNCH_APP");
        // The sentinel default is turned into null, so an absent alias reads back as null.
        if (pkg.equals("NONE_CUSTOM_LAUNCH_APP")) {
            pkg = null;
        }
        return pkg;
    }

    public void setCustomLaunchApp(String alias, String pkg) {
        try {
            putString(PreferenceManager.KEY_CUSTOM_LAUNCH_APP + URLEncoder.encode(alias, "UTF-8"), pkg);
        } catch (UnsupportedEncodingException e) {
            return;
        }
    }

    public void removeCustomLaunchApp(String alias) {
        String pkg = getCustomLaunchApp(alias);
        // Returns without writing when no non-empty package is mapped, so removing an unknown
        // alias is a no-op.
        if (TextUtils.isEmpty(pkg))
            return;

        String appName;
        try {
            appName = PreferenceManager.KEY_CUSTOM_LAUNCH_APP + URLEncoder.encode(alias, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return;
        }
        remove(appName);
    }

    static class PreferenceManager {
        final static String KEY_CUSTOM_LAUNCH_APP = "key_launch_app_";
    }
}
