/*
 * Base template for the app's notifications: a subclass supplies the title, texts, icons and tap
 * intent, and may override priority, auto-cancel, channel and a final customize step. build()
 * makes a fresh builder, fills it in buildBuilder, then passes it to customize, so customize sees
 * every value already set and can override any of them. The result is a
 * NotificationCompat.Builder, left for the caller to build and post.
 */
package jp.co.weltalin.android.vassist.alarm.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;

public abstract class AlarmNotification {
    @NonNull
    private final Context context;
    private final BitmapLoader bitmapRepository;

    @DrawableRes
    protected abstract int getLargeIcon();

    @DrawableRes
    protected abstract int getSmallIcon();

    @NonNull
    protected abstract String getTitle();

    @NonNull
    protected abstract String getSubText();

    @NonNull
    protected abstract String getContentText();

    protected abstract PendingIntent getContentIntent();

    /**
     * The defaults below give normal priority, dismissal on tap and the DEFAULT channel;
     * subclasses override only what differs.
     */
    protected int getPriority() {
        return NotificationCompat.PRIORITY_DEFAULT;
    }

    protected boolean isAutoCancel() {
        return true;
    }

    @NonNull
    protected NotificationChannel2 getCategory() {
        return NotificationChannel2.DEFAULT;
    }

    private NotificationCompat.Builder getBuilder() {
        // From Oreo on, a builder needs a channel id, taken from getCategory; older versions use
        // the context-only constructor.
        return SdkVersion.INSTANCE.isAtLeastOreo() ?
                new NotificationCompat.Builder(context, getCategory().getChannelId()) : new NotificationCompat.Builder(context);
    }

    @NonNull
    protected NotificationCompat.Builder customize(@NonNull NotificationCompat.Builder builder) {
        return builder;
    }


    private NotificationCompat.Builder buildBuilder() {
        NotificationCompat.Builder builder = getBuilder();
        builder.setContentTitle(getTitle());
        builder.setContentText(getContentText());
        builder.setSubText(getSubText());
        builder.setContentIntent(getContentIntent());
        // The large icon is a drawable id that the loader turns into a bitmap, since the builder
        // takes a Bitmap here.
        builder.setLargeIcon(bitmapRepository.loadBitmap(getLargeIcon()));
        builder.setSmallIcon(getSmallIcon());
        builder.setAutoCancel(isAutoCancel());
        builder.setPriority(getPriority());
        return builder;
    }

    @NonNull
    public final Context getContext() {
        return context;
    }

    public final NotificationCompat.Builder build() {
        return customize(this.buildBuilder());
    }

    /**
     * A missing resource gives an empty string instead of an exception, so a missing text does not
     * stop the build.
     */
    public final String getString(@StringRes int resourceId) {
        String text = "";
        try {
            text = context.getString(resourceId);
        } catch (Resources.NotFoundException ignored) {
        }
        return text;
    }

    /**
     * Falls back to an empty string in the same way for a formatted resource; the arguments fill
     * its format placeholders.
     */
    public final String getFormattedString(@StringRes int resourceId, @NonNull Object... formatArgs) {
        String text = "";
        try {
            text = context.getString(resourceId, formatArgs);
        } catch (Resources.NotFoundException ignored) {
        }
        return text;
    }

    public AlarmNotification(@NonNull Context context, @NonNull BitmapLoader bitmapRepository) {
        super();
        this.context = context;
        this.bitmapRepository = bitmapRepository;
    }
}
