/*
 * Supplies the fixed look of a plain notification by overriding the hooks of
 * BaseAlarmNotification: the blue accent color, the OTHER channel, a title and message read from
 * string resources, low priority and no content intent.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;

public class GenericNotification extends BaseAlarmNotification {

    public GenericNotification(Context context) {
        super(context);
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
        return getStringOrEmpty(R.string.notification_generic_message);
    }

    @Override
    public String getSubText() {
        // The sub text repeats the message, so both lines come from the same
        // notification_generic_message resource.
        return getContentText();
    }

    @Override
    public String getContentTitle() {
        return getStringOrEmpty(R.string.notification_generic_title);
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
        // Returns null, so this notification supplies no PendingIntent for a tap.
        return null;
    }
}
