/*
 * Base for the app's notifications: createNotification fills a NotificationCompat.Builder from
 * subclass hooks (title, text, sub text, tap intent, icons, auto-cancel, priority), then
 * decorateBuilder adds subclass extras. The builder is returned without being posted, and each
 * call builds a new one. Hooks with defaults give the DEFAULT channel, default priority and
 * auto-cancel.
 */
package jp.co.weltalin.android.vassist.notification;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.usecase.BitmapLoader;
import jp.co.weltalin.android.vassist.alarmcheck.DeviceUtils;

public abstract class BaseAlarmNotification {
    public final Context context;

    public BaseAlarmNotification(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    private NotificationCompat.Builder buildNotification() {
        // The channel id comes from NotificationChannels, and on Android 8.0 and later that
        // channel must already exist, as created by createChannels, for the notification to show.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelType().getId());
        builder.setContentTitle(getContentTitle());
        builder.setContentText(getContentText());
        builder.setSubText(getSubText());
        builder.setContentIntent(getContentIntent());
        builder.setLargeIcon(BitmapLoader.loadBitmap(context, getSmallIconRes()));
        builder.setSmallIcon(getLargeIconRes());
        builder.setAutoCancel(isAutoCancel());
        // From Android 8.0 on, the channel's importance applies instead of the builder priority,
        // so getPriority only matters on older devices.
        if(DeviceUtils.isPreOreo()) {
            builder.setPriority(getPriority());
        }
        return builder;
    }

    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.DEFAULT;
    }

    public abstract String getContentText();

    public abstract PendingIntent getContentIntent();

    public abstract int getSmallIconRes();

    public abstract int getLargeIconRes();

    public abstract String getContentTitle();

    public abstract String getSubText();

    public int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    public boolean isAutoCancel() {
        return true;
    }

    public NotificationCompat.Builder createNotification() {
        return decorateBuilder(buildNotification());
    }

    // Lets subclasses adjust the builder before it is returned.
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        return builder;
    }

    /**
     * A missing resource id yields an empty string instead of a thrown
     * Resources.NotFoundException.
     */
    public final String getStringOrEmpty(int id) {
        try {
            return context.getString(id);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /**
     * Same fallback as getStringOrEmpty, with formatArgs substituted into the resource.
     */
    public final String getFormattedString(int id, Object... formatArgs) {
        try {
            return context.getString(id, formatArgs);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }
}
