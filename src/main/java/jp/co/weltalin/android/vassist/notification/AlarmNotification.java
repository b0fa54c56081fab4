/*
 * Supplies the notification for a ringing alarm, whose tap opens AlarmRingActivity with the alarm
 * id, a snooze flag, the ring time and the AlarmInfo as extras. It fills BaseAlarmNotification's
 * builder hooks with the OTHER low-importance channel, low priority, no auto-cancel and a
 * notification that is not ongoing.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime;
import jp.co.weltalin.android.vassist.presentation.view.activity.AlarmRingActivity;

public final class AlarmNotification extends BaseAlarmNotification {
    private final AlarmInfo alarmInfo;
    private final AlarmTime alarmRingTime;

    public AlarmNotification(Context context, AlarmInfo alarmInfo, AlarmTime alarmRingTime) {
        super(context);
        this.alarmInfo = alarmInfo;
        this.alarmRingTime = alarmRingTime;
    }

    @Override
    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.OTHER;
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        builder.setOngoing(false);
        return builder;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_LOW;
    }

    @Override
    public PendingIntent getContentIntent() {
        // The alarm id as request code gives each alarm its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces that intent's extras with the latest ring time and
        // AlarmInfo.
        return PendingIntent.getActivity(context, alarmInfo.getId(), createRingIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getContentText() {
        return getStringOrEmpty(R.string.notification_alarm_text);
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
    public String getContentTitle() {
        // A null or empty alarm message falls back to the generic title resource, which becomes an
        // empty string if the resource is missing.
        return !TextUtils.isEmpty(alarmInfo.getMessage()) ? alarmInfo.getMessage() : getStringOrEmpty(R.string.notification_alarm_title);
    }

    @Override
    public String getSubText() {
        return "";
    }

    @Override
    public boolean isAutoCancel() {
        return false;
    }

    public final Intent createRingIntent(Context context) {
        Intent intent = new Intent(context, AlarmRingActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the activity in a task cleared of its earlier
        // activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("alarmId", alarmInfo.getId());
        // Snooze counts as enabled only for a positive interval, so an interval of 0 sends false.
        intent.putExtra("alarmSnoozeEnable", alarmInfo.getSnoozeInterval() > 0);

        intent.putExtra("alarmTime", alarmRingTime);
        intent.putExtra("alarmInfo", alarmInfo);

        return intent;
    }
}
