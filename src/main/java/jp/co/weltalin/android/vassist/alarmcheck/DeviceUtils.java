package jp.co.weltalin.android.vassist.alarmcheck;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import jp.co.weltalin.android.common.CommonApplication;

/**
 * Device and OS version checks.
 */
public class DeviceUtils {

    /**
     * Size of the voice data that must fit on the data partition (AITalk3.zip unpacked).
     */
    private static final long REQUIRED_STORAGE_BYTES = 37784127L;

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastOreo() {
        return isOreoOrLater();
    }

    public static boolean isPreOreo() {
        return !isOreoOrLater();
    }

    /**
     * Activity.setShowWhenLocked and setTurnScreenOn exist from Android 8.1.
     */
    public static boolean supportsShowWhenLocked() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    public static boolean supportsFinishAndRemoveTask() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Android 11 and later grant background location only as a second step, after location
     * while in use.
     */
    public static boolean isSupportedVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroidQOrHigher() {
        return isQOrLater();
    }

    /**
     * The system-wide dark theme exists from Android 10.
     */
    public static boolean isSystemDarkThemeSupported() {
        return isQOrLater();
    }

    /**
     * Devices before runtime permissions, where storage access needs no grant.
     */
    public static boolean isLegacyDevice() {
        return !isMarshmallowOrLater();
    }

    /**
     * Devices with runtime permissions, where the user may have denied a permission.
     */
    public static boolean isRestrictedDevice() {
        return isMarshmallowOrLater();
    }

    /**
     * True when the data partition has no room left for the voice data.
     */
    public static boolean isStorageFull() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getAvailableBytes() < REQUIRED_STORAGE_BYTES;
    }

    /**
     * True when the device can record audio (it has a microphone).
     */
    public static boolean isAvailable() {
        PackageManager packageManager = CommonApplication.getInstance().getPackageManager();
        return packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    // ---- Main talk screen ----

    /**
     * True on a tablet-sized screen (smallest width 600 dp or more).
     */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Android 11 and later ignore the package URI of the overlay-permission settings screen.
     */
    public static boolean shouldOmitPackageUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * The Wi-Fi settings panel (Settings.Panel) exists from Android 10.
     */
    public static boolean isWifiPanelSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * From Lollipop on, a WebView refuses third-party cookies unless it is told to accept them.
     */
    public static boolean isThirdPartyCookieNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
