/*
 * Toggles a notification from the device charge state on a background job. start enqueues the
 * work, and onHandleWork acts only when the app is past its first launch and the low-battery
 * setting is on. While charging, the error notification is shown and a tracking event is posted;
 * while not charging, the timeout notification is cancelled. The shared
 * canShowLowBatteryNotification preference flag makes each side run only when the state changes,
 * so repeated jobs in the same charge state do nothing.
 */
package jp.co.weltalin.android.vassist.presentation.model.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.eventlog.model.NotificationEvent;
import jp.co.weltalin.android.vassist.infra.app.ChargeStateChecker;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;

public class SendBatteryLevelIntentService extends JobIntentService {
    /**
     * Held statically, so every job run reads and writes the same preferences object.
     */
    private static final AppPreferences config = AppPreferences.getInstance();

    /**
     * Both conditions must hold: a first launch or a disabled setting skips the whole check.
     */
    private boolean shouldSendBatteryLevel() {
        return ((!config.isFirstLaunch()) && config.isLowBatteryNotification());
    }

    private static void enqueueWork(Context context, Intent work) {
        // JobIntentService needs the same job id on every enqueue for this class, here 1003.
        JobIntentService.enqueueWork(context, SendBatteryLevelIntentService.class, 1003, work);
    }

    private void stopBatteryAlarm() {
        if (config.canShowLowBatteryNotification()) {
            NotificationHelper.Companion.showErrorNotification(getApplicationContext());

            TrackingHelper.postMessage(NotificationEvent.BatteryNotification.BatteryNotificationShow.INSTANCE);

            // Clearing the flag keeps later charging runs from showing the notification again
            // until a non-charging run sets the flag back.
            config.setCanShowLowBatteryNotification(false);
        }
    }

    private void startBatteryAlarm() {
        if (!config.canShowLowBatteryNotification()) {
            NotificationHelper.Companion.cancelTimeoutNotification(getApplicationContext());
            // Setting the flag here lets the next charging run show the error notification once
            // more.
            config.setCanShowLowBatteryNotification(true);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SendBatteryLevelIntentService.class);
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (shouldSendBatteryLevel()) {
            ChargeStateChecker chargeStateChecker = new ChargeStateChecker();
            boolean charging = chargeStateChecker.isCharging(this);
            if (charging) {
                stopBatteryAlarm();
            } else {
                startBatteryAlarm();
            }
        }
    }
}
