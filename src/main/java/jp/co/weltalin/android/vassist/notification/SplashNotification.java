/*
 * Supplies an alarm notification whose text includes the ring time and whose tap opens
 * SplashActivity in alarm mode. It keeps BaseAlarmNotification's defaults of DEFAULT channel,
 * default priority and auto-cancel.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;

public final class SplashNotification extends BaseAlarmNotification {
    private final AlarmInfo alarmInfo;

    public SplashNotification(Context context, AlarmInfo alarmInfo) {
        super(context);
        this.alarmInfo = alarmInfo;
    }

    @Override
    public PendingIntent getContentIntent() {
        // The request code is the alarm id, and flags 0 means an existing matching PendingIntent
        // is reused with its original extras.
        return PendingIntent.getActivity(context, alarmInfo.getId(), createSplashIntent(context), 0);
    }

    @Override
    public String getContentText() {
        return getFormattedString(R.string.notification_alarm_timeout_text, alarmInfo.getRingTime());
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
        // Unlike AlarmNotification, no fallback title is used when the message is empty.
        return alarmInfo.getMessage();
    }

    @Override
    public String getSubText() {
        return "";
    }

    public final Intent createSplashIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("jp.co.weltalin.android.vassist.extra.ALARM_MODE", true);
        return intent;
    }
}
