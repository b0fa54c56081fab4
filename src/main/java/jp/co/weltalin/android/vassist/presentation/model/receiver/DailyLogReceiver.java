/*
 * Sends the daily log through SendDailyLogIntentService about every six hours. start schedules the
 * first alarm, and each delivery of the send-log action starts the service and schedules the next
 * one. scheduleDailyLog cancels the pending alarm before setting a new one, so repeated start
 * calls push the timer back rather than adding alarms.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.alarmcheck.AlarmHelper;
import jp.co.weltalin.android.vassist.presentation.model.scheduler.SendDailyLogIntentService;

public class DailyLogReceiver extends BroadcastReceiver {
    public static void start(Context context) {
        scheduleDailyLog(context);
    }

    private static void scheduleDailyLog(Context context) {
        cancelScheduledLog(context);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createSendLogIntent(context);

        Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Example: scheduled at 21:00, the next send is at 03:00 the following day. RTC alarms do
        // not wake the device.
        calendar.add(Calendar.HOUR_OF_DAY, 6);

        AlarmHelper.setAlarm(alarmManager, AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    private static void cancelScheduledLog(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createSendLogIntent(context);

        alarmManager.cancel(pendingIntent);
    }

    private static PendingIntent createSendLogIntent(Context context) {
        Intent intent = new Intent(context, DailyLogReceiver.class);
        intent.setAction("jp.co.weltalin.android.vassist.action.SEND_DAILY_LOG");

        // Request code 0 with the fixed action makes the cancel and the set calls refer to equal
        // PendingIntents.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored. The service starts before the next alarm
        // is set, so each delivery triggers one send.
        if (TextUtils.equals(intent.getAction(), "jp.co.weltalin.android.vassist.action.SEND_DAILY_LOG")) {
            SendDailyLogIntentService.start(context);
            scheduleDailyLog(context);
        }
    }
}
