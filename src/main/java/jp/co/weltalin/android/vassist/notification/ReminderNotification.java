/*
 * Alerts the user to one reminder with sound, vibration, high priority and the REMINDER channel.
 * Title and text come either from the extras of a delivered Intent or from a Reminder, whose text
 * ItemParser formats. The tap target and the stop action both use getContentIntent, which passes
 * the reminder id to SplashActivity.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.notification.data.ItemParser;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;

public class ReminderNotification extends BaseAlarmNotification {

    private long reminderId;
    private String title;
    private String content;

    public ReminderNotification(Context context, long reminderId, Intent data) {
        super(context);
        this.reminderId = reminderId;
        // getStringExtra returns null for a missing extra, so title or content can be null here.
        title = data.getStringExtra("intent_key_notification_title");
        content = data.getStringExtra("intent_key_notification_content");
    }

    public ReminderNotification(Context context, Reminder reminder) {
        super(context);

        reminderId = reminder.id;
        title = reminder.title;
        content = new ItemParser().formatItemText(context, reminder);
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        int id = android.R.drawable.ic_lock_idle_alarm;
        String label = context.getResources().getString(R.string.reminder_notification_stop);
        // The stop action reuses the content intent, so pressing it and tapping the notification
        // start the same activity with the same id.
        builder.addAction(id, label, getContentIntent());
        // Android reads the pattern as a 1000 ms wait followed by 1000 ms of vibration.
        builder.setVibrate(new long[]{1000L, 1000L});
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return builder;
    }

    @Override
    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.REMINDER;
    }

    @Override
    public String getContentText() {
        return content;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("jp.co.weltalin.android.vassist.ACTION_REMINDER");
        intent.putExtra("jp.co.weltalin.android.vassist.reminder.extra.id", reminderId);
        // Extras play no part in intent matching, so the per-reminder type keeps each reminder's
        // PendingIntent apart; reminder 7 gets type reminder_7, and FLAG_UPDATE_CURRENT cannot
        // overwrite another reminder's id extra.
        intent.setType("reminder_" + reminderId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getSubText() {
        return getContentTitle();
    }

    @Override
    public String getContentTitle() {
        return title;
    }

    @Override
    public int getSmallIconRes() {
        return R.drawable.ic_stat_reminder;
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.ic_notification_reminder;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_HIGH;
    }
}
