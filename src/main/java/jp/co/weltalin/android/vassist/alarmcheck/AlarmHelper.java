/*
 * Schedules and cancels one broadcast alarm to AlarmReceiver thirty minutes ahead. scheduleAlarm
 * and cancelAlarm each rebuild the same PendingIntent, so a cancel matches the alarm that
 * scheduleAlarm registered. setAlarm picks the most exact AlarmManager call the running API level
 * offers.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import jp.co.weltalin.android.vassist.presentation.model.receiver.AlarmReceiver;

public class AlarmHelper {

    /**
     * The fixed action and request code 0 make every call yield an equal PendingIntent, which is
     * what lets cancelAlarm find the scheduled one.
     */
    public static PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction("jp.co.weltalin.android.vassist.ACTION_ALARM");
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
        return pending;
    }

    @SuppressWarnings("deprecation")
    public static void setAlarm(AlarmManager am, int type, long firings, PendingIntent pending) {
        // From M the idle-exempt call lets the alarm fire during Doze; from KitKat plain set is
        // inexact, hence setExact there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(type, firings, pending);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(type, firings, pending);
        } else {
            am.set(type, firings, pending);
        }
    }

    public static void scheduleAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pending = createPendingIntent(context);
        // Elapsed-realtime time ignores wall-clock changes, and this non-wakeup type is delivered
        // when a sleeping device next wakes.
        int type = AlarmManager.ELAPSED_REALTIME;
        // 30 minutes from now
        long firings = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
        setAlarm(am, type, firings, pending);
    }

    public static void cancelAlarm(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent pending = createPendingIntent(context);
        am.cancel(pending);
    }
}
