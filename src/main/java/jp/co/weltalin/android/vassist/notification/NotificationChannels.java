/*
 * Defines the app's five notification channels as enum constants, each holding a channel id, a
 * user-visible name and an importance, and registers them all with the system in one call.
 * BaseAlarmNotification subclasses choose a constant through getChannelType and pass its id to the
 * builder.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;

public class NotificationChannels {
    public enum NotificationChannelType {
        HOWTO("101howto", "便利な使い方", NotificationManager.IMPORTANCE_HIGH),
        REMINDER("201reminder", "リマインダー", NotificationManager.IMPORTANCE_HIGH),
        SHORTCUT("301shortcut", "通知バー", NotificationManager.IMPORTANCE_MIN),
        OTHER("601other", "その他", NotificationManager.IMPORTANCE_LOW),
        DEFAULT("701default", "お知らせ", NotificationManager.IMPORTANCE_DEFAULT);

        private final String id;
        private final String label;
        private final int importance;

        NotificationChannelType(String id, String label, int importance) {
            this.id = id;
            this.label = label;
            this.importance = importance;
        }


        public String getId() {
            return id;
        }

        public int getImportance() {
            return importance;
        }

        public String getLabel() {
            return label;
        }
    }

    private static NotificationChannel createChannel(NotificationChannelType type) {
        return new NotificationChannel(type.getId(), type.getLabel(), type.getImportance());
    }

    public static void createChannels(Context context) {
        // NotificationChannel exists only from Android 8.0 on, so older devices return before any
        // channel object is built.
        if (!DeviceUtils.isOreoOrLater()) {
            return;
        }

        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel howTo = createChannel(NotificationChannelType.HOWTO);
        // Only the HOWTO and REMINDER channels enable vibration; the other three keep the
        // NotificationChannel default.
        howTo.enableVibration(true);

        NotificationChannel reminder = createChannel(NotificationChannelType.REMINDER);
        reminder.enableVibration(true);

        List<NotificationChannel> channels = Arrays.asList(
                howTo,
                reminder,
                createChannel(NotificationChannelType.SHORTCUT),
                createChannel(NotificationChannelType.OTHER),
                createChannel(NotificationChannelType.DEFAULT)
        );

        if (mgr != null) {
            // Registering an id that already exists doesn't add a second channel, so this can run
            // at every start.
            mgr.createNotificationChannels(channels);
        }
    }
}
