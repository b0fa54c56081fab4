/*
 * Schedules and triggers update.xml downloads on a roughly daily cycle. scheduleDownload downloads
 * at once when more than a day has passed since the last check or file change. It then sets an RTC
 * alarm one day after that time, whose broadcast returns to onReceive as DOWNLOAD_CRON. onReceive
 * dispatches the download to YVersionCheckIntentService when due, reschedules, and forwards
 * show-dialog requests. lastCheckTime lives only in memory, so after a process restart only the
 * file's modification time counts.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import jp.co.weltalin.android.common.SettingsStore;
import jp.co.weltalin.android.vassist.alarmcheck.AlarmHelper;

/**
 * サービスを起動するためのレシーバです。
 */
public class YVersionCheckServiceReceiver extends BroadcastReceiver {

    /** 最終チェック日時 */
    private static long lastCheckTime = 0;

    /** 最終更新日時を取得します */
    private static long getLastUpdateTime(Context context) {
        // Looks at update.xml in the app's private files directory; a missing file counts as time
        // 0.
        File targetFile = context.getFileStreamPath("update.xml");
        long lastModTime = 0;
        if (targetFile.isFile()) {
            lastModTime = targetFile.lastModified();
        }
        // Takes the later of the last in-memory check and the file's modification time.
        lastModTime = (lastCheckTime >= lastModTime) ? lastCheckTime : lastModTime;
        return lastModTime;
    }

    private static String getUpdateUrl(Context context) {
        SettingsStore settings = new SettingsStore(context);
        settings.load();
        return settings.getString("update_xml");
    }

    /** チェックが必要かどうかを返します */
    private static boolean isCheckDue(Context context) {
        final long lastModTime = getLastUpdateTime(context);
        // Example: a file changed 25 hours ago with no later check gives 90,000,000 ms, over
        // 86,400,000, so a check is due; Math.abs also makes a clock moved back by more than a day
        // count as due.
        final boolean checkDue = (Math.abs(System.currentTimeMillis() - lastModTime) > 86400000L);
        return checkDue;
    }

    public static void scheduleDownload(final Context context) {
        long lastModTime = getLastUpdateTime(context);
        if (isCheckDue(context)) {
            // checkを即座に行う
            downloadNow(context);
            // After an immediate download the next alarm is based on the current time rather than
            // the older file time.
            lastModTime = lastCheckTime;
        }
        // サービス呼び出しに必要なインテントを用意
        Intent intent = YVersionCheckIntentService.createDownloadIntent(context, getUpdateUrl(context));
        intent.setAction("jp.co.weltalin.android.vassist.extra.common.versioncheck.DOWNLOAD_CRON");
        // Request code 0 with the same intent yields a matching PendingIntent each time, so cancel
        // removes the earlier alarm before a new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                                                                 intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // 以前のアラームが登録されている場合はキャンセルする
        alarmManager.cancel(pendingIntent);
        AlarmHelper.setAlarm(
            alarmManager,
            AlarmManager.RTC,
            lastModTime + 86400000L,
            pendingIntent);
    }

    /** 即座にダウンロードを要求します */
    private static void downloadNow(Context context) {
        Intent intent = YVersionCheckIntentService.createDownloadIntent(context, getUpdateUrl(context));
        intent.setAction("jp.co.weltalin.android.vassist.extra.common.versioncheck.DOWNLOAD_IMMEDIATELY");
        YVersionCheckIntentService.dispatchIntent(context, intent);
        // The check time is stamped when the work is queued, not when the download finishes.
        lastCheckTime = System.currentTimeMillis();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals("jp.co.weltalin.android.vassist.extra.common.versioncheck.DOWNLOAD_CRON")) {
                // Stamping lastCheckTime before scheduleDownload keeps its isCheckDue false, so
                // the alarm does not queue a second download.
                if (isCheckDue(context)) {
                    YVersionCheckIntentService.dispatchIntent(context, intent);
                    lastCheckTime = System.currentTimeMillis();
                }
                scheduleDownload(context);
            } else if (intent.getAction().equals("jp.co.weltalin.android.vassist.extra.common.versioncheck.showupdatedialog")) {
                YVersionCheckIntentService.dispatchIntent(context, intent);
            }
        }
    }
}
