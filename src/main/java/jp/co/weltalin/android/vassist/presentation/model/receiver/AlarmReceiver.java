package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jp.co.weltalin.android.vassist.alarm2.AlarmRegister;
import jp.co.weltalin.android.vassist.alarm2.RelativeTiming;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;

/**
 * Handles boot and the 30-minute alarm that AlarmHelper schedules (the pre-start broadcast); the
 * pre-start notification is shown at most once.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String receivedAction = intent.getAction();

        // After a boot the stored alarms are set again: those whose time passed meanwhile, then
        // those still ahead.
        if (TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, receivedAction)) {
            new AlarmRegister(context).registerAlarms(RelativeTiming.Before);
            new AlarmRegister(context).registerAlarms(RelativeTiming.After);
        } else if (TextUtils.equals("jp.co.weltalin.android.vassist.ACTION_ALARM", receivedAction)) {
            AppPreferences appPreferences = AppPreferences.getInstance();
            // Once the app is past its first launch the flag is still set, so a later pre-start
            // broadcast never shows the notification.
            if (appPreferences.isFirstLaunch()) {
                if (!appPreferences.isPreStartNotifyShown()) {
                    NotificationHelper.Companion.showPrestartNotification(context);
                    // Set only after showing, so a repeat broadcast during first launch does not
                    // notify again.
                    appPreferences.setPreStartNotifyShown(true);
                }
            } else {
                appPreferences.setPreStartNotifyShown(true);
            }
        }
    }
}
