/*
 * Supplies the ongoing notification shown while an alarm is snoozed. Its text gives the next ring
 * time, a tap opens AlarmSnoozeActivity, and a cancel action broadcasts to
 * AlarmSnoozeCancelReceiver. SnoozeFactory works out that next time from the current clock and the
 * snooze interval, following the device's 12/24-hour setting, and the result is handed to the
 * constructor.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;
import java.util.TimeZone;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.alarm2.AlarmSnoozeNextTime;
import jp.co.weltalin.android.vassist.presentation.model.receiver.AlarmSnoozeCancelReceiver;
import jp.co.weltalin.android.vassist.presentation.view.activity.AlarmSnoozeActivity;

final public class SnoozeNotification extends BaseAlarmNotification {
    private final AlarmInfo alarmInfo;
    private final AlarmSnoozeNextTime snoozeNextTime;

    /**
     * The only SnoozeFactory instance, since its constructor is private.
     */
    public static final SnoozeFactory factory = new SnoozeFactory();

    /**
     * Static form of the factory call, for Kotlin callers.
     */
    public static AlarmSnoozeNextTime nextSnoozeTime(Context context, int snoozeInterval) {
        return factory.nextSnoozeTime(context, snoozeInterval);
    }

    public SnoozeNotification(Context context, AlarmInfo alarmInfo, AlarmSnoozeNextTime snoozeNextTime) {
        super(context);
        this.alarmInfo = alarmInfo;
        this.snoozeNextTime = snoozeNextTime;
    }

    /**
     * Indexed by Calendar.AM_PM, where AM is 0 and PM is 1.
     */
    private static final String[] amPmLabels = new String[]{"午前", "午後"};

    // 12時間表示で使うAM/PMラベル
    public final static String[] getAmPmLabels() {
        return amPmLabels;
    }

    public static final class SnoozeFactory {
        private SnoozeFactory() {
        }

        // 次回スヌーズ時間を割り出す
        public final AlarmSnoozeNextTime nextSnoozeTime(Context context, int snoozeInterval) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            // At 07:58:30 with a 5-minute interval, adding 5 minutes gives 08:03:30, the extra
            // minute gives 08:04:30 and clearing the seconds gives 08:04:00. So the result is
            // never less than the interval away.
            calendar.add(Calendar.MINUTE, snoozeInterval);
            // 1分繰り上げて秒以下を切り捨て
            calendar.add(Calendar.MINUTE, 1);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // In 12-hour mode Calendar.HOUR is 0 for the noon and midnight hours, so 12:10 PM
            // gives hour 0, minute 10 and the PM label; in 24-hour mode the label is empty.
            return new AlarmSnoozeNextTime(
                    calendar.get(DateFormat.is24HourFormat(context) ? Calendar.HOUR_OF_DAY : Calendar.HOUR),
                    calendar.get(Calendar.MINUTE),
                    DateFormat.is24HourFormat(context) ? "" : amPmLabels[calendar.get(Calendar.AM_PM)]);
        }
    }

    private Intent createSnoozeIntent(Context context) {
        Intent intent = new Intent(context, AlarmSnoozeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ALARM_INFO", alarmInfo);
        intent.putExtra("ALARM_SNOOZE_NEXT_TIME", snoozeNextTime);
        return intent;
    }

    private Intent createCancelIntent(Context context) {
        Intent i = new Intent(context, AlarmSnoozeCancelReceiver.class);
        i.setAction("alarm_cancel_snooze");
        i.putExtra("alarmId", alarmInfo.getId());
        return i;
    }

    private PendingIntent createCancelPendingIntent() {
        // The alarm id as request code gives each alarm its own cancel PendingIntent, and with
        // flags 0 an existing matching one is reused with its original extras.
        return PendingIntent.getBroadcast(context.getApplicationContext(),
                alarmInfo.getId(),
                createCancelIntent(context.getApplicationContext()),
                0);
    }

    @Override
    public PendingIntent getContentIntent() {
        return PendingIntent.getActivity(context, alarmInfo.getId(), createSnoozeIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        // Stamps the current time and adds the cancel button wired to the broadcast above.
        builder.setWhen(System.currentTimeMillis());
        builder.setOngoing(true);
        builder.addAction(R.drawable.ic_action_snooze_cancel, getStringOrEmpty(R.string.notification_snooze_cancel), createCancelPendingIntent());
        return builder;
    }

    @Override
    public int getSmallIconRes() {
        return R.drawable.ic_notification_alarm;
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.ic_stat_alarm;
    }

    @Override
    public String getContentText() {
        // The format resource takes the AM/PM label, the hour and the minute in that order, and a
        // missing resource leaves the text empty.
        return String.format(getStringOrEmpty(R.string.notification_snooze_text),
                            snoozeNextTime.getAmOrPm(),
                            snoozeNextTime.getHour(),
                            snoozeNextTime.getMinute());
    }

    @Override
    public String getContentTitle() {
        // The alarm message fills the title resource's placeholder.
        return getFormattedString(R.string.notification_snooze_title, alarmInfo.getMessage());
    }

    @Override
    public String getSubText() {
        return "";
    }

    @Override
    public boolean isAutoCancel() {
        return false;
    }
}
