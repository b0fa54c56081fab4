package jp.co.weltalin.android.vassist.eventlog.model;

/**
 * Events about the app's notifications.
 */
public abstract class NotificationEvent extends EventLog {

    NotificationEvent(String name) {
        super(name);
    }

    /**
     * A daily data notification was shown for intextKey at the given hour.
     */
    public static final class NotificationShow extends NotificationEvent {
        public NotificationShow(String intextKey, int hour) {
            super("notification_show");
            putParam("intext_key", intextKey);
            putParam("hour", String.valueOf(hour));
        }
    }

    /**
     * The battery-optimising notification.
     */
    public abstract static class BatteryNotification extends NotificationEvent {

        BatteryNotification(String name) {
            super(name);
        }

        /** The notification was shown while charging. */
        public static final class BatteryNotificationShow extends BatteryNotification {
            public static final BatteryNotificationShow INSTANCE = new BatteryNotificationShow();

            private BatteryNotificationShow() {
                super("battery_notification_show");
            }
        }

        /** The user tapped the notification and the optimising message was shown. */
        public static final class BatteryNotificationTap extends BatteryNotification {
            public static final BatteryNotificationTap INSTANCE = new BatteryNotificationTap();

            private BatteryNotificationTap() {
                super("battery_notification_tap");
            }
        }
    }
}
