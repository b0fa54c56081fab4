/*
 * Turns a reminder time in seconds into a wall-clock wake-up alarm, using an inexact alarm when
 * the system refuses exact ones; cancel drops whatever alarm was registered under the same
 * PendingIntent.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import jp.co.weltalin.android.common.CommonApplication;

/**
 * Schedules a reminder's alarm with the system AlarmManager. Reminder times are in seconds.
 */
public class AlarmScheduler {
    private final AlarmManager alarmManager = (AlarmManager) CommonApplication.getInstance()
            .getSystemService(Context.ALARM_SERVICE);

    public void schedule(long timeSeconds, PendingIntent intent) {
        // Seconds become milliseconds, so 1,700,000,000 s becomes 1,700,000,000,000 ms.
        long triggerAt = timeSeconds * 1000L;
        // From Android 12 an exact alarm needs the user's permission, and without it the exact
        // call would throw a SecurityException, so the alarm falls back to an inexact one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, intent);
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, intent);
        }
    }

    public void cancel(PendingIntent intent) {
        alarmManager.cancel(intent);
    }
}
