/*
 * Sends user properties to tracking at most about once a day. start enqueues job 1000, and
 * onHandleWork compares the current time with the last send time stored under the "send_daily_log"
 * key.
 */
package jp.co.weltalin.android.vassist.presentation.model.scheduler;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;

public class SendDailyLogIntentService extends JobIntentService {
    private static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, SendDailyLogIntentService.class, 1000, work);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SendDailyLogIntentService.class);
        enqueueWork(context, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        final String key = "send_daily_log";
        final long previous = AppPreferences.getInstance().getLastTimeWithId(key);
        final long now = System.currentTimeMillis();
        // The absolute value means a stored time in the future also counts as elapsed: a previous
        // time 2 days ahead gives 2 days and triggers a send.
        final long interval = Math.abs(now - previous);

        final Context context = getApplicationContext();

        // 86,400,000 ms, which fits in int arithmetic before widening to long.
        final long one_day = 24 * 60 * 60 * 1000;
        // A stored 0 means no send has been recorded yet.
        if (previous == 0 || interval > one_day) {
            TrackingHelper.sendUserProperties(context);
            // The timestamp is written only after sendUserProperties returns, so an exception from
            // it leaves the old time and the next run tries again.
            AppPreferences.getInstance().setLastTimeWithId(key, now);
        }
    }
}
