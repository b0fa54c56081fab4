/*
 * Binds the settings screen to AppPreferences through a SettingsView. Most setters write one
 * preference and some also start or cancel a notification, alarm or screen lock in the view.
 * loadSettings reads the stored values back into the matching toggles. The wake-up toggle takes a
 * longer path: onWakeUpToggled shows a terms dialog when wake-up is being turned on for the first
 * time; otherwise requestMicPermission asks for the audio permission or checks whether wake-up is
 * available. resetSettings clears the unzip-finished flag and restarts the unzip, and
 * onPermissionGranted does the same.
 */
package jp.co.weltalin.android.vassist.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.HashMap;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.eventlog.model.TimelineEvent;
import jp.co.weltalin.android.vassist.eventlog.model.VassistEvent;
import jp.co.weltalin.android.vassist.ui.helper.VoiceRecognitionHelper;
import jp.co.weltalin.android.vassist.h.a.screen.ScreenId;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.presentation.view.SettingsView;
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpEx;
import jp.co.weltalin.android.yssens2.Beaconer;

/**
 * 設定画面のロジック
 */
public class SettingsPresenter {

    /**
     * Every method reads the context from it or calls it, so setView must come first.
     */
    private SettingsView view;

    /**
     * ウェイクアップ設定の変更可否を確認
     */
    private void updateWakeUpAvailability() {
        // When wake-up is unavailable, only the view changes; the stored wake-up value is not
        // written here.
        if (YJVOWakeUpEx.isAvailable(view.getContext())) {
            AppPreferences.getInstance().setEnableWakeUp(true);
            this.view.setMicChecked(true);
        } else {
            this.view.showWakeupNotAvailable();
            this.view.setMicChecked(false);
        }
    }

    public void setView(SettingsView view) {
        this.view = view;
    }

    public void resetSettings() {
        // Speech is cancelled before the unzip flag is cleared and the unzip restarts.
        TalkUtils.cancelSpeech();
        AppPreferences.getInstance().resetUnzipFinishedAitalk3();
        this.view.startUnzip();
    }

    public void hideKeyboard() {
        this.view.hideKeyboard();
    }

    public void toggleVoiceRecognition(boolean enabled, Context context) {
        // The value is stored before the check, so it is kept even when canEnable is false.
        AppPreferences.getInstance().setLowBatteryNotification(enabled);
        if (enabled) {
            if (new VoiceRecognitionHelper().canEnable(context)) {
                this.view.showErrorNotification();
            }
        } else {
            this.view.cancelTimeoutNotification();
        }
    }

    public void setSpeechEnabled(boolean enabled) {
        // Read back into setTtsChecked by loadSettings.
        AppPreferences.getInstance().setCallStyleEnable(enabled);
    }

    public void setAutoLaunch(boolean enabled) {
        // Read back into setNotifyChecked by loadSettings, the toggle onReadAloudToggled unchecks.
        AppPreferences.getInstance().setMicrophoneAutoOn(enabled);
    }

    public void setNotifyEnabled(boolean enabled) {
        // Read back into setSoundChecked by loadSettings.
        AppPreferences.getInstance().setNotificationAlwaysEnable(enabled);
        if (enabled) {
            this.view.showShortcutNotification();
        } else {
            this.view.cancelTimeNotification();
        }
    }

    public void setVibrateEnabled(boolean enabled) {
        // Read back into setShortcutChecked by loadSettings; enabling schedules the alarm and
        // disabling cancels both the notification and the alarm.
        AppPreferences.getInstance().setNotificationEnable(enabled);
        if (enabled) {
            this.view.scheduleAlarm();
        } else {
            this.view.cancelNotificationAndAlarm();
        }
    }

    public void setHistoryEnabled(boolean enabled) {
        // Stores the value and locks the orientation at once; loadSettings shows it through
        // setVibrateChecked.
        AppPreferences.getInstance().setScreenOrientationPortrait(enabled);
        this.view.setOrientationLocked(enabled);
    }

    public void setLogEnabled(boolean enabled) {
        // Read back into setAutoStartChecked by loadSettings.
        AppPreferences.getInstance().setSpeechBtnEnabled(enabled);
    }

    public void setLockEnabled(boolean enabled) {
        // Read back into setScreenChecked by loadSettings.
        AppPreferences.getInstance().setVibrationEnable(enabled);
    }

    public void onWakeUpToggled(boolean enabled) {
        // Turning wake-up on while it is not yet stored as enabled shows its terms first. Every
        // other case goes through the microphone permission check.
        if (enabled && !AppPreferences.getInstance().isEnableWakeUp()) {
            this.view.showWakeupTermDialog();
        } else {
            // 権限を再チェックし必要であれば妥当な表示
            requestMicPermission(enabled);
        }
    }

    public void loadSettings() {
        AppPreferences prefs = AppPreferences.getInstance();
        // Clears the shown flag for the microphone permission error before the toggles are
        // refilled.
        this.view.clearMicPermissionErrorShown();
        // The speed and interval labels are written before the toggles.
        this.setVoiceOption(prefs.getTalkSpeed());
        this.setVoiceCount(prefs.getTimesignalInterval());
        this.view.setNotifyChecked(prefs.isMicrophoneAutoOn());
        this.view.setScreenChecked(prefs.isVibrationEnabled());
        this.view.setTtsChecked(prefs.isCallStyleEnabled());
        this.view.setVibrateChecked(prefs.isScreenOrientationPortrait());
        this.view.setShortcutChecked(prefs.isNotificationEnabled());
        this.view.setSoundChecked(prefs.isNotificationAlwaysEnabled());
        this.view.setWakeupChecked(prefs.isLowBatteryNotification());
        this.view.setAutoStartChecked(prefs.isSpeechBtnEnabled());
        // The wake-up preference that updateWakeUpAvailability and requestMicPermission write.
        this.view.setMicChecked(prefs.isEnableWakeUp());
        this.view.setHistoryChecked(prefs.isEnableTimeline());
        this.view.setAdChecked(prefs.isEnableReadAloudShortcut());
    }

    public void onReadAloudToggled(boolean enabled) {
        // Enabling without the audio permission unchecks the toggle, shows a toast and stores
        // nothing. Disabling is always stored.
        if (enabled && PermissionHelper.isAudioDenied(view.getContext())) { // オーディオの権限をチェック
            this.view.setNotifyChecked(false);
            Toast.makeText(this.view.getContext(), R.string.alert_allow_permission_audio, Toast.LENGTH_SHORT).show();
        } else {
            setAutoLaunch(enabled);
        }
    }

    public void onVoiceToggled(boolean enabled) {
        toggleVoiceRecognition(enabled, CommonApplication.getInstance());
    }

    public void onMenuToggled(CompoundButton buttonView, boolean isChecked) {
        //　ユーザー操作による変更のみ反映
        if (buttonView.isPressed()) {
            setReadAloudMenuEnabled(isChecked);
        }
    }

    public void setReadAloudMenuEnabled(boolean enabled) {
        Context context = this.view.getContext();
        PackageManager pm = context.getPackageManager();
        // Names an activity-alias by class, and the name has to match the component in the app's
        // manifest.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                "jp.co.weltalin.android.vassist.presentation.view.activity.ReadAloudMenuActivityAlias");
        // DONT_KILL_APP keeps the app process alive while the component state changes.
        pm.setComponentEnabledSetting(componentName, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Stored after the component change; loadSettings shows it through setAdChecked.
        AppPreferences.getInstance().setEnableReadAloudShortcut(enabled);
        TrackingHelper.postMessage(enabled ? VassistEvent.SettingVassist.SettingOn.INSTANCE : VassistEvent.SettingVassist.SettingOff.INSTANCE);
    }

    public void setNotificationEnabled(boolean enabled) {
        // Read back into setHistoryChecked by loadSettings, and the new value is posted as a
        // timeline event.
        AppPreferences.getInstance().setEnableTimeline(enabled);
        TrackingHelper.postMessage(new TimelineEvent.TimelineSetting(enabled));
    }

    public void requestMicPermission(boolean enabled) {
        if (enabled) {
            // マイクの権限が無ければ要求
            if (PermissionHelper.isAudioDenied(view.getContext())) {
                // Request code 1 tags this permission request; turning wake-up on then waits on
                // its result.
                this.view.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
            } else {
                // ウェイクアップの利用可否を確認
                updateWakeUpAvailability();
            }
        } else {
            // Turning off only stores false; it needs no permission or availability check.
            AppPreferences.getInstance().setEnableWakeUp(false);
        }
    }

    public void onPermissionGranted() {
        this.resetSettings();
    }

    public void sendAnalytics() {
        // Sends an "unzipok" event beacon tagged with the setting-details screen id and
        // activity=setting.
        Beaconer analytics = new Beaconer(this.view.getContext(), null, ScreenId.SETTING_DETAILS.getId());
        HashMap<String, String> params = new HashMap<>();
        params.put("activity", "setting");
        analytics.sendEventBeacon("unzipok", params);
    }

    public void setVoiceOption(int talkSpeed) {
        Resources resources = this.view.getContext().getResources();
        String[] speeds = resources.getStringArray(R.array.tts_speed_label);
        // talkSpeed is 1-based: with three labels, speed 2 shows speeds[1], and a speed above 3
        // leaves the label unchanged.
        if (talkSpeed <= speeds.length) {
            this.view.setHomeAddress(speeds[talkSpeed - 1]);
        }
    }

    public void setVoiceCount(int timesignalInterval) {
        Context context = this.view.getContext();
        String intervalLabel = "";
        // -1 shows the "nothing" text; any other value is followed by the minute suffix, so 15
        // becomes "15" plus that suffix.
        if (timesignalInterval == -1) {
            intervalLabel = context.getString(R.string.nothing);
        } else {
            intervalLabel = timesignalInterval + context.getString(R.string.minute);
        }
        this.view.setWorkAddress(intervalLabel);
    }
}
