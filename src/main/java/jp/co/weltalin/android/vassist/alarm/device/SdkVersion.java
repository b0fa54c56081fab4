package jp.co.weltalin.android.vassist.alarm.device;

import android.os.Build;

/**
 * Provides utility methods for checking the device's Android SDK version.
 */
public final class SdkVersion {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final SdkVersion INSTANCE = new SdkVersion();

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private SdkVersion() {
    }

    /**
     * Checks if the current SDK version is Android KitKat (API 19) or higher.
     *
     * @return True if the SDK version is KitKat or higher, false otherwise.
     */
    public boolean isAtLeastKitKat() {
        // SDK_INT is the level of the running device, not the app's compile or target level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Checks if the current SDK version is Android Lollipop (API 21) or higher.
     *
     * @return True if the SDK version is Lollipop or higher, false otherwise.
     */
    public boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Checks if the current SDK version is Android Marshmallow (API 23) or higher.
     *
     * @return True if the SDK version is Marshmallow or higher, false otherwise.
     */
    public boolean isAtLeastMarshmallow() {
        // Context.getSystemService(Class), Settings.canDrawOverlays and checkSelfPermission exist
        // only from this level on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Checks if the current SDK version is Android Oreo (API 26) or higher.
     *
     * @return True if the SDK version is Oreo or higher, false otherwise.
     */
    public boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Checks if the current SDK version is Android Pie (API 28) or higher.
     *
     * @return True if the SDK version is Pie or higher, false otherwise.
     */
    public boolean isAtLeastPie() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Checks if the current SDK version is Android 10 (API 29) or higher.
     *
     * @return True if the SDK version is Android 10 or higher, false otherwise.
     */
    public boolean isAtLeastAndroid10() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Checks if the current SDK version is Android 11 (API 30) or higher.
     *
     * @return True if the SDK version is Android 11 or higher, false otherwise.
     */
    public boolean isAtLeastAndroid11() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
