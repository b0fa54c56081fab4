/*
 * Installs multidex when the base context is attached and records the running instance in a static
 * field during onCreate. The static getters for user agent, version name and version code all
 * depend on that field. Each getter caches its result in a static field after the first successful
 * lookup. Before onCreate runs, the version getters return "" or -1. The user agent stays null if
 * building the WebView fails.
 */
package jp.co.weltalin.android.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

public class CommonApplication extends androidx.multidex.MultiDexApplication {
    /**
     * -1 means "not loaded yet", so a stored version code of -1 would be looked up again on every
     * call.
     */
    private static int versionCode = -1;
    private static String userAgent;
    private static CommonApplication instance;
    private static String versionName;

    public static String getUserAgent() {
        if (userAgent == null) {
            try {
                // The WebView exists only to read its default settings; finally destroys it even
                // if reading fails, and a caught failure leaves userAgent null so the next call
                // retries.
                WebView webView = new WebView(instance);
                try {
                    userAgent = webView.getSettings().getUserAgentString();
                } finally {
                    webView.destroy();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return userAgent;
    }

    public static CommonApplication getInstance() {
        return instance;
    }

    public static String getVersionName() {
        Application app = instance;
        if (app == null) {
            return "";
        }
        if (versionName != null) {
            return versionName;
        }

        PackageInfo pi;
        try {
            // Flags 0 request only basic package info, which is enough for versionName and
            // versionCode.
            pi = app.getPackageManager().getPackageInfo(instance.getApplicationInfo().packageName, 0);
        } catch (Exception e) {
            return "";
        }

        versionName = pi.versionName;
        return versionName;
    }

    public static int getVersionCode() {
        Application app = instance;
        if (app == null) {
            return -1;
        }
        if (versionCode != -1) {
            return versionCode;
        }

        PackageInfo pi;
        try {
            pi = app.getPackageManager().getPackageInfo(instance.getApplicationInfo().packageName, 0);
        } catch (Exception e) {
            return -1;
        }

        versionCode = pi.versionCode;
        return versionCode;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after super so classes in secondary dex files can load before onCreate.
        androidx.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before getUserAgent, which builds its WebView from it; the call
        // fills the cache early.
        instance = this;
        getUserAgent();
    }
}
