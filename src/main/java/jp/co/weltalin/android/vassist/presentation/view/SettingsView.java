package jp.co.weltalin.android.vassist.presentation.view;

/**
 * Declares a settings screen: checkbox setters for sound, shortcut, notifications, ads, history,
 * mic, screen, vibration, TTS, auto start and wakeup, plus notification cancels, alarm scheduling,
 * address fields and permission requests.
 */
public interface SettingsView extends BaseView {
    void cancelTimeNotification();
    void clearMicPermissionErrorShown();
    void cancelNotificationAndAlarm();
    void showWakeupTermDialog();
    void showShortcutNotification();
    void startUnzip();
    void cancelTimeoutNotification();
    void showErrorNotification();
    void setSoundChecked(boolean active);
    void setShortcutChecked(boolean clickable);
    void setNotifyChecked(boolean open);
    void setAdChecked(boolean enabled);
    void setHistoryChecked(boolean expanded);
    void setOrientationLocked(boolean shouldLock);
    void setMicChecked(boolean checked);
    void setScreenChecked(boolean focusable);
    /**
     * The single boolean sets the vibrate checkbox, whatever its parameter name says; the same
     * holds for the setters around it.
     */
    void setVibrateChecked(boolean loading);
    void setTtsChecked(boolean refreshing);
    void setAutoStartChecked(boolean selected);
    void setWakeupChecked(boolean visible);
    void scheduleAlarm();
    void showWakeupNotAvailable();
    void setWorkAddress(String msg);
    void setHomeAddress(String title);
    void hideKeyboard();
    /**
     * Matches the shape of Android's runtime permission request, with permission names and an int
     * request code that comes back with the result.
     */
    void requestPermissions(String[] permissions, int requestCode);
}
