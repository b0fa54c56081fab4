/*
 * Shows unzip progress broadcasts as a single notification. The progress action shows a bar at the
 * percentage carried in the extra. The success and failed actions replace it with a final state,
 * and the failure form depends on whether storage is full. All three branches post under the same
 * fixed id, so each update replaces the previous notification instead of adding another, and other
 * actions do nothing.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import jp.co.weltalin.android.vassist.notification.ProgressNotification;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;

public class UnzipNotificationReceiver extends BroadcastReceiver {
    /**
     * Created on the first broadcast this instance handles and reused for later ones on the same
     * instance.
     */
    private NotificationManagerCompat notificationManager;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        /** コンテキスト. */
        if (context == null) {
            return;
        }

        /** インテント. */
        if (intent == null) {
            return;
        }

        /** 通知マネージャ. */
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context);
        }

        /** アクション. */
        final String action = intent.getAction();

        if ("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_PROGRESS".equals(action)) {
            // A missing extra gives 0. The bar's maximum is 100, so the value acts as a
            // percentage; for example, 45 fills 45 of 100.
            final int progress = intent.getIntExtra("extra_key_progress", 0);
            final NotificationCompat.Builder builder = new ProgressNotification(context, ProgressNotification.Status2.PROGRESS).createNotification();
            // Passing false makes the bar determinate, so it shows the actual progress value.
            builder.setProgress(100, progress, false);

            notificationManager.notify(-2147483646, builder.build());
        } else if ("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_SUCCESS".equals(action)) {
            final NotificationCompat.Builder builder = new ProgressNotification(context, ProgressNotification.Status2.SUCCESS).createNotification();
            notificationManager.notify(-2147483646, builder.build());
        } else if ("jp.co.weltalin.android.vassist.BROADCAST_ACTION_UNZIP_FAILED".equals(action)) {
            // The storage-full case gets its own failure notification, and every other failure
            // gets the general one.
            final NotificationCompat.Builder builder = DeviceUtils.isStorageFull()
                    ? new ProgressNotification(context, ProgressNotification.Status2.FAILED_BY_STORAGE).createNotification()
                    : new ProgressNotification(context, ProgressNotification.Status2.FAILED).createNotification();
            notificationManager.notify(-2147483646, builder.build());
        }
    }
}
