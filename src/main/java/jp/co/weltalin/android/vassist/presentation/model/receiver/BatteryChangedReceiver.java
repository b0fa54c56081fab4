/*
 * Passes battery-level reporting to SendBatteryLevelIntentService and keeps a check running every
 * 30 minutes. Each battery-changed broadcast, and each check action this class schedules for
 * itself, starts the service and then sets a one-shot alarm that delivers the check action back to
 * this receiver 30 minutes later. schedule is the outside entry point that starts the chain
 * without starting the service.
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
import jp.co.weltalin.android.vassist.presentation.model.scheduler.SendBatteryLevelIntentService;

/**
 * バッテリーレベル取得
 */

public class BatteryChangedReceiver extends BroadcastReceiver {
    private static PendingIntent createBatteryCheckIntent(Context context) {
        Intent intent = new Intent(context, BatteryChangedReceiver.class);
        intent.setAction("jp.co.weltalin.android.vassist.action.BATTERY_LEVEL_CHECK");

        // Every call builds the same intent with request code 5000. FLAG_ONE_SHOT lets the pending
        // intent be sent only once, so the chain continues only because onReceive schedules again
        // after each delivery.
        return PendingIntent.getBroadcast(
                context,
                5000,
                intent,
                PendingIntent.FLAG_ONE_SHOT);
    }

    private static void scheduleBatteryCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createBatteryCheckIntent(context);

        Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
        calendar.setTimeInMillis(System.currentTimeMillis());

        // Example: a check handled at 10:00 sets the next one for 10:30. The alarm uses RTC, so
        // wall-clock time applies and a sleeping device is not woken for it.
        calendar.add(Calendar.MINUTE, 30);

        // 30分後にバッテリーレベルを確認する
        AlarmHelper.setAlarm(alarmManager, AlarmManager.RTC, calendar.getTimeInMillis(), pendingIntent);
    }

    public static void schedule(Context context) {
        scheduleBatteryCheck(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // The system battery broadcast and the self-scheduled check action take the same path:
        // start the service, then reschedule.
        if (TextUtils.equals(action, Intent.ACTION_BATTERY_CHANGED) || TextUtils.equals(action, "jp.co.weltalin.android.vassist.action.BATTERY_LEVEL_CHECK")) {
            SendBatteryLevelIntentService.start(context);
            scheduleBatteryCheck(context);
        }
    }
}
