/*
 * Notification channels used when building on Oreo and later; each constant carries a channel id,
 * read through getChannelId, along with a name and an importance number.
 */
package jp.co.weltalin.android.vassist.alarm.notification;

import androidx.annotation.NonNull;

public enum NotificationChannel2 {
    OTHER("601other", "\u305d\u306e\u4ed6", 2),
    DEFAULT("701default", "\u304a\u77e5\u3089\u305b", 3);

    @NonNull
    private final String channelId;

    @NonNull
    public final String getChannelId() {
        return this.channelId;
    }

    NotificationChannel2(@NonNull String channelId, @NonNull String channelName, int importance) {
        this.channelId = channelId;
    }
}
