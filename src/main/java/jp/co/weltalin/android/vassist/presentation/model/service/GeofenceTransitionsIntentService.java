package jp.co.weltalin.android.vassist.presentation.model.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.location.GeofencingEvent;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.notification.ReminderNotification;

/**
 * Posts a reminder notification on a geofence transition and reschedules that reminder.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    protected static final String TAG = GeofenceTransitionsIntentService.class.getSimpleName();

    /**
     * Each startReminder call releases the previous lock and replaces this reference. The lock
     * held at onDestroy is released there.
     */
    PowerManager.WakeLock wakeLock;

    /**
     * Sets an identifier for the service
     */
    public GeofenceTransitionsIntentService() {
        super(TAG);
    }

    private void startReminder(long reminderId, Intent intent) {
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "reminder_geofence");
        // Acquired without a timeout. It stays held until the next reminder or onDestroy
        // releases it.
        wakeLock.acquire();

        NotificationHelper.Companion helper = NotificationHelper.Companion;
        int notificationId = helper.toNotificationId(reminderId);

        ReminderNotification reminderNotification = new ReminderNotification(getApplicationContext(), reminderId, intent);
        NotificationCompat.Builder builder = reminderNotification.createNotification();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(CommonApplication.getInstance().getApplicationContext());
        notificationManager.notify(notificationId, builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent.hasError() == true) {
            return;
        }

        // -1 is the default when the extra is absent, so any negative id means there is no
        // reminder to show.
        long reminderId = intent.getLongExtra("intent_key_notification_id", -1);
        if (reminderId < 0) {
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // 1: enter, 2: exit
        if (geofenceTransition == 1 || geofenceTransition == 2) {
            // start notification
            startReminder(reminderId, intent);
            // Reload and disable the reminder
            ReminderManager rm = new ReminderManager();
            // Runs after the notification is posted, so the reminder is reloaded and disabled
            // after it fires.
            rm.disableReminder(rm.findReminder(reminderId));
        }
    }
}
