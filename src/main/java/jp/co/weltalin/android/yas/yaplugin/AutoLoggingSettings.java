/*
 * Holds two flags, app launch and screen view, each set and read through its own accessor. Both
 * start false as Java field defaults, and toString prints them as AutoLogging{appLaunch=...,
 * screenView=...}.
 */
package jp.co.weltalin.android.yas.yaplugin;

class AutoLoggingSettings {
    private boolean appLaunchEnabled;
    private boolean screenViewEnabled;

    void setAppLaunchEnabled(boolean value) {
        this.appLaunchEnabled = value;
    }

    boolean isAppLaunchEnabled() {
        return appLaunchEnabled;
    }

    void setScreenViewEnabled(boolean value) {
        this.screenViewEnabled = value;
    }

    boolean isScreenViewEnabled() {
        return screenViewEnabled;
    }

    @Override
    public String toString() {
        return "AutoLogging{" +
                "appLaunch=" + appLaunchEnabled +
                ", screenView=" + screenViewEnabled +
                '}';
    }
}
