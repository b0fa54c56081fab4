/*
 * Reads and changes device quick settings named by string keys: WIFI, BLUETOOTH, MANNER, ROTATION
 * and AIRPLANE, plus BRIGHTNESS when setting. isToggleOn sends each key to a getter that returns
 * false on any exception. setState sends each key to a setter that returns whether the change was
 * made or handed to a settings screen. Wi-Fi, and airplane mode from API 17 on, are not written
 * directly; the matching settings panel or screen is opened instead. MANNER needs notification
 * policy access, and AIRPLANE, BLUETOOTH, ROTATION and BRIGHTNESS need write-settings permission;
 * without them setState returns false.
 */
package jp.co.weltalin.android.vassist.usecase;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;

/**
 * クイック設定を制御する。
 */
public class QuickSettingsController {

    // region static methods

    public static boolean isToggleKey(String key) {
        // BRIGHTNESS is not in this set, although setState handles it.
        if (key == null) return false;
        switch (key) {
            case "WIFI":
            case "BLUETOOTH":
            case "MANNER":
            case "ROTATION":
            case "AIRPLANE":
                return true;
            default:
                return false;
        }

    }

    /**
     * reqState carries a direction (UP), an on/off value (ON) or a ringer word, depending on the
     * key; each comparison is exact and case-sensitive, and null never matches.
     */
    public static boolean isUpDirection(String reqState) {
        return TextUtils.equals(reqState, "UP");
    }

    public static boolean parseOn(String reqState) {
        return TextUtils.equals(reqState, "ON");
    }

    // endregion

    // region instance methods

    public boolean isToggleOn(String toggleMode) {
        if (toggleMode == null) return false;

        switch (toggleMode) {
            case "WIFI":
                return isWifiOn();
            case "BLUETOOTH":
                return isBluetoothOn();
            case "MANNER":
                return isMannerModeOn();
            case "ROTATION":
                return isAutoRotationOn();
            case "AIRPLANE":
                return isAirplaneModeOn();
        }

        return false;
    }

    public boolean setState(final Activity activity, final String toggleMode, final String reqState) {
        // Both flags come from the same reqState: any value other than "ON" means off, so "OFF"
        // and "UP" both give on=false.
        final boolean on = parseOn(reqState);
        final boolean up = isUpDirection(reqState);
        if (toggleMode == null) return false;

        switch (toggleMode) {
            case "WIFI":
                return setWifi(on);
            case "MANNER":
                // MANNER passes the raw reqState instead of the on flag, because the ringer setter
                // chooses among SILENT, VIBRATE and OFF.
                if (!PermissionHelper.isNotificationPolicyGranted(activity)) {
                    return false;
                }
                return setRingerMode2(activity, reqState);
            default:
                // Every other key, including unknown ones, goes to applyToggle, which returns
                // false for keys it does not match.
                return applyToggle(activity, toggleMode, on, up);
        }
    }

    // endregion

    // region Device toggle getters

    private boolean isMannerModeOn() {
        try {
            AudioManager audioManager =
                    (AudioManager) CommonApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            // Vibrate and silent both count as on; only the normal ringer mode counts as off.
            return (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAutoRotationOn() {
        try {
            int value = Settings.System.getInt(
                    CommonApplication.getInstance().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
            // Any nonzero value counts as on; a missing setting throws SettingNotFoundException,
            // which is caught here and reported as off.
            return (value != 0);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isWifiOn() {
        try {
            WifiManager wifiManager =
                    (WifiManager) CommonApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager.isWifiEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAirplaneModeOn() {
        try {
            // Any nonzero value means airplane mode is on; a read failure is reported as off.
            int state = Settings.System.getInt(CommonApplication.getInstance().getContentResolver(), Settings.System.AIRPLANE_MODE_ON);
            return (state != 0);
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isBluetoothOn() {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            // A device without Bluetooth has no default adapter, and this reports it as off.
            if (btAdapter == null) {
                return false;
            }
            return btAdapter.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    // endregion

    // region Device toggle setters

    private boolean setRingerMode2(Context context, String toggleMode) {
        try {
            AudioManager audioManager =
                    (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int mode;

            if (TextUtils.equals(toggleMode, "SILENT")) {
                mode = AudioManager.RINGER_MODE_SILENT;
            } else if (TextUtils.equals(toggleMode, "VIBRATE")) {
                mode = AudioManager.RINGER_MODE_VIBRATE;
            } else if (TextUtils.equals(toggleMode, "OFF")) {
                mode = AudioManager.RINGER_MODE_NORMAL;
            } else {
                return false;
            }

            audioManager.setRingerMode(mode);

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private boolean setWifi(boolean on) {
        // If Wi-Fi is already in the requested state, this returns true without opening anything.
        // Otherwise true means only that the panel or settings screen was requested; Wi-Fi itself
        // is not switched here.
        if (on == isWifiOn()) return true;

        try {
            Context context = CommonApplication.getInstance().getApplicationContext();
            // DeviceUtils.isWifiPanelSupported chooses between the Wi-Fi panel and the full Wi-Fi
            // settings screen.
            if (DeviceUtils.isWifiPanelSupported()) {
                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                IntentHelper.startActivitySafely(context, intent);
            } else {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                IntentHelper.startActivitySafely(context, intent);
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * on drives the on/off keys, while localOn carries the UP direction and is used only for
     * BRIGHTNESS. Without write-settings permission, or for an unmatched key, the result stays
     * false.
     */
    private Boolean applyToggle(Activity activity, String toggleMode, Boolean on, Boolean localOn) {
        Boolean result = false;

        if (PermissionHelper.canWriteSettings(activity)) {
            switch (toggleMode) {
                case "AIRPLANE":
                    result = setAirplaneMode(on);
                    break;
                case "BLUETOOTH":
                    result = setBluetooth(on);
                    break;
                case "ROTATION":
                    result = setAutoRotation(on);
                    break;
                case "BRIGHTNESS":
                    result = setBrightness(activity, localOn);
                    break;
            }
        }

        return result;
    }

    /**
     * API 17 未満は設定値を直接書き換え、それ以降は機内モードの設定画面を開く。
     */
    private boolean setAirplaneMode(boolean on) {
        Context context = CommonApplication.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                // Writes the setting, then broadcasts the airplane-mode change with the new state
                // in the "state" extra.
                Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, on ? 1 : 0);
                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", on);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                return false;
            }

            return true;
        }

        Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return IntentHelper.startActivitySafely(context, intent);
    }

    /**
     * 画面の明るさを一段階上げ下げする。自動調光中は手動に切り替える。
     */
    private boolean setBrightness(Activity activity, boolean up) {
        try {
            Context applicationContext = activity.getApplicationContext();
            if (applicationContext == null) return false;

            ContentResolver contentResolver = applicationContext.getContentResolver();
            if (contentResolver == null) return false;

            Window window = activity.getWindow();
            if (window == null) return false;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (layoutParams == null) return false;


            // If the brightness mode setting is missing, the mode is taken to be manual.
            int nMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
            try {
                // 自動調光が ON の場合、OFF に切り替える
                nMode = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
            } catch (Settings.SettingNotFoundException ignore) {
            }

            final int AC_MAX = 255;
            final int AC_MIN = 0;
            final int AC_UNIT = 51;

            // This starting value is kept only in automatic mode: full brightness for up, zero for
            // down.
            int value = up ? AC_MAX : AC_MIN;

            // In automatic mode the first call switches to manual and jumps to the end of the
            // range (255 for up, 0 for down). In manual mode the current level moves by 51: for
            // example, 100 up gives 151, and 230 up gives 281, which is clamped to 255.
            if (nMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            } else {
                int currBrightness;
                try {
                    currBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    // If the current level is missing, it starts at the end of the range, so the
                    // step is clamped back to that same end: for example, 255 + 51 becomes 255
                    // again.
                    currBrightness = up ? AC_MAX : AC_MIN;
                }
                value = currBrightness + (up ? AC_UNIT : -AC_UNIT);
            }

            if (value < AC_MIN) {
                value = AC_MIN;
            } else if (value > AC_MAX) {
                value = AC_MAX;
            }

            // The window brightness is value/255 with a floor of 0.01: for example, 51 gives 0.2
            // and 0 gives 0.01.
            float window_brightness = Float.valueOf(value) / Float.valueOf(255);
            if (window_brightness < 0.01f) {
                window_brightness = 0.01f;
            } else if (window_brightness > 1.0f) {
                window_brightness = 1.0f;
            }

            // Sets both the system-wide level and this activity's window brightness.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, value);
            layoutParams.screenBrightness = window_brightness;
            window.setAttributes(layoutParams);

            return true;

        } catch (Exception ignore) {
        }

        // Reached only when an exception was thrown above.
        return false;

    }

    private boolean setAutoRotation(boolean on) {
        try {
            String mode = Settings.System.ACCELEROMETER_ROTATION;
            int value = on ? 1 : 0;

            // Writes 1 or 0 to the accelerometer rotation setting.
            Settings.System.putInt(CommonApplication.getInstance().getContentResolver(), mode, value);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private boolean setBluetooth(boolean on) {
        try {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            if (btAdapter == null) {
                return false;
            }
            // enable or disable is called only when the adapter's state differs, and true is
            // returned either way as long as nothing threw.
            if (on) {
                if (!btAdapter.isEnabled()) {
                    btAdapter.enable();
                }
            } else {
                if (btAdapter.isEnabled()) {
                    btAdapter.disable();
                }
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    // endregion

    // region Device helpers

    public void increaseVolume(Context context) {
        // Reads the music stream volume and sets it one step higher, showing the system volume UI.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, AudioManager.FLAG_SHOW_UI);
    }

    public void decreaseVolume(Context context) {
        // Reads the music stream volume and sets it one step lower, showing the system volume UI.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, AudioManager.FLAG_SHOW_UI);
    }

    // endregion
}
