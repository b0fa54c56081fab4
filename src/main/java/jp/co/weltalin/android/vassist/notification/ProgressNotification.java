/*
 * Shows the state of an initialization job as a notification whose texts, dismiss behavior and tap
 * target all come from the Status2 value given to the constructor. The enum keeps a title
 * resource, a dismissible flag, a subtitle resource and an optional Intent for each state, and the
 * overridden BaseAlarmNotification hooks read them when the notification is built. Only
 * FAILED_BY_STORAGE carries its own Intent, which opens the system storage management screen.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;

public class ProgressNotification extends BaseAlarmNotification {

    public enum Status2 {
        /**
         * PROGRESS and FAILED_BY_STORAGE pass false as dismissible, while SUCCESS and FAILED pass
         * true; isAutoCancel returns this flag.
         */
        PROGRESS(R.string.notification_initializing_title, false, R.string.notification_wait_initializing, null),
        SUCCESS(R.string.notification_success_title, true, R.string.notification_wait_initializing, null),
        FAILED(R.string.notification_failed_title, true, R.string.notification_wait_initializing, null),
        FAILED_BY_STORAGE(R.string.notification_failed_by_storage_title, false, R.string.notification_wait_by_storage
                , new Intent(StorageManager.ACTION_MANAGE_STORAGE));

        private final int titleRes;
        private final boolean dismissible;
        private final int subtitleRes;
        private final Intent intent;

        Status2(int titleRes, boolean dismissible, int subtitleRes, Intent intent) {
            this.titleRes = titleRes;
            this.dismissible = dismissible;
            this.subtitleRes = subtitleRes;
            this.intent = intent;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public Intent getIntent() {
            return intent;
        }

        public int getSubtitleRes() {
            return subtitleRes;
        }

        public boolean isDismissible() {
            return dismissible;
        }
    }

    private Status2 status;

    public ProgressNotification(Context context, Status2 status) {
        super(context);

        this.status = status;
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        builder.setColor(context.getResources().getColor(R.color.accent_blue));
        return builder;
    }

    @Override
    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.OTHER;
    }

    @Override
    public String getContentText() {
        // The status's title string becomes the content text, and getContentTitle below shows the
        // subtitle string; the sub text repeats the content text.
        return getStringOrEmpty(status.getTitleRes());
    }

    @Override
    public String getSubText() {
        return getContentText();
    }

    @Override
    public String getContentTitle() {
        return getStringOrEmpty(status.getSubtitleRes());
    }

    @Override
    public boolean isAutoCancel() {
        return status.isDismissible();
    }

    @Override
    public int getSmallIconRes() {
        return R.drawable.ic_stat_prestart;
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.ic_notification;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_LOW;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = new Intent();
        if (status.getIntent() != null) {
            // The enum's own Intent object is used, so the flags below are added to that shared
            // instance; adding the same flags again on later calls changes nothing.
            intent = status.getIntent();
        } else {
            // Without a status intent, the tap targets SplashActivity.
            intent.setClass(context, SplashActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent be
        // reused with its extras replaced.
        return PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
