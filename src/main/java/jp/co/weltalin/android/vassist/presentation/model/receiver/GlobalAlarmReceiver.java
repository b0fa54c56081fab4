/*
 * Turns a reminder alarm broadcast into a notification. onReceive accepts only the reminder
 * action. buildReminderData copies the intent extras into a Reminder, and showReminderNotification
 * posts it under an id computed from the reminder id. Finally ReminderManager.disableReminder is
 * called with the same Reminder.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.android.vassist.domain.model.LaunchTarget;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.notification.ReminderNotification;

/**
 * リマインダ起動イベント
 */
public class GlobalAlarmReceiver extends BroadcastReceiver {
    /**
     * intentからReminderデータを生成する.
     *
     * @param intent intent
     * @return Reminderデータ
     */
    private Reminder buildReminderData(final Intent intent) {
        // Absent extras fall back to id -1, launch type 0 and trigger time 0, and the string
        // fields become null.
        final Reminder data = new Reminder();
        data.id = intent.getIntExtra("intent_key_notification_id", -1);
        data.title = intent.getStringExtra("intent_key_notification_title");
        data.text = intent.getStringExtra("intent_key_notification_content_text");
        data.launchTarget = LaunchTarget.fromValue(intent.getIntExtra("intent_key_notification_launch_option_type", 0));
        // This extra key is read exactly as spelled here, so the sender must use the identical
        // string.
        data.extra = intent.getStringExtra("intent_key_notificatoin_launch_option");
        // The trigger type is set to TIME whatever the intent carries.
        data.triggerType = Reminder.TriggerType.TIME;
        data.time = intent.getLongExtra("intent_key_notification_trigger_time", 0L);

        return data;
    }

    /**
     * リマインダ通知を表示する.
     *
     * @param context コンテキスト
     * @param data Reminderデータ
     */
    private void showReminderNotification(Context context, final Reminder data) {
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the notification is built and posted,
        // and it is released right after notify.
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "reminder_geofence");
        wakeLock.acquire();

        ReminderNotification notification = new ReminderNotification(context, data);
        final NotificationCompat.Builder builder = notification.createNotification();
        final NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(CommonApplication.getInstance().getApplicationContext());
        // The posted id is the result of toNotificationId on the reminder id, not the raw id.
        notificationManager.notify(NotificationHelper.Companion.toNotificationId(data.id), builder.build());

        wakeLock.release();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"alarm_intent_action_reminder".equals(action)) {
            return;
        }

        // 起動前にデータ構築
        final Reminder data = buildReminderData(intent);

        // 通知生成
        showReminderNotification(context, data);

        // 次回スケジュール
        final ReminderManager task = new ReminderManager();
        // Runs after the notification has been posted, with the same Reminder built from the
        // intent.
        task.disableReminder(data);
    }
}
