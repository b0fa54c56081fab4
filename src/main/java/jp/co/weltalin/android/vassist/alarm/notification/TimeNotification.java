/*
 * Persistent notification that shows a time string in a formatted body on the OTHER channel.
 * Unlike the base defaults, it has low priority, is not cancelled on tap and is marked ongoing in
 * customize, so it stays shown after a tap; tapping brings up the alarm list activity.
 */
package jp.co.weltalin.android.vassist.alarm.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

public final class TimeNotification extends AlarmNotification {
    @NonNull
    private final String timeString;

    @NonNull
    @Override
    protected NotificationChannel2 getCategory() {
        return NotificationChannel2.OTHER;
    }

    @DrawableRes
    @Override
    protected int getLargeIcon() {
        return R.drawable.alarm_notification_large_icon;
    }

    @NonNull
    @Override
    protected String getSubText() {
        return "";
    }

    @NonNull
    @Override
    protected String getContentText() {
        // timeString fills the resource's format argument; a missing resource gives an empty body.
        return getFormattedString(R.string.Z0, timeString);
    }

    @NonNull
    @Override
    protected String getTitle() {
        return getString(R.string.O0);
    }

    @NonNull
    @Override
    protected PendingIntent getContentIntent() {
        Intent intent = new Intent(getContext(), AlarmListsActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a list activity already on top of its task instead of
        // stacking another, and NEW_TASK lets the activity start from outside an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent result = PendingIntent.getActivity(getContext(), 0 , intent, 0);
        return result;
    }

    @DrawableRes
    @Override
    protected int getSmallIcon() {
        return R.drawable.alarm_notification_small_icon;
    }

    @NonNull
    @Override
    protected NotificationCompat.Builder customize(@NonNull NotificationCompat.Builder builder) {
        // customize runs after the base setters, so ongoing is set last and keeps the user from
        // swiping the notification away.
        builder.setOngoing(true);
        return builder;
    }

    @Override
    protected boolean isAutoCancel() {
        return false;
    }

    @Override
    protected int getPriority() {
        return NotificationCompat.PRIORITY_LOW;
    }

    public TimeNotification(@NonNull Context context, @NonNull BitmapLoader bitmapRepository, @NonNull String timeString) {
        super(context, bitmapRepository);
        this.timeString = timeString;
    }
}
