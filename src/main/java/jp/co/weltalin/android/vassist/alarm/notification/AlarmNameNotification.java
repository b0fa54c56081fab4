/*
 * Alarm notification that shows the alarm's name as its body, with a title from resources and no
 * sub text. It keeps the base class's default channel, priority and auto-cancel, so it goes away
 * when tapped, and tapping opens the alarm list activity.
 */
package jp.co.weltalin.android.vassist.alarm.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

public final class AlarmNameNotification extends AlarmNotification {
    @NonNull
    private final String alarmName;

    @NonNull
    @Override
    protected String getTitle() {
        // getString yields an empty title instead of throwing when the resource is missing.
        return getString(R.string.Y0);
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
        return alarmName;
    }

    @NonNull
    @Override
    protected PendingIntent getContentIntent() {
        Intent intent = new Intent(getContext(), AlarmListsActivity.class);
        // Uses request code 0 and no flags, and the plain intent carries no launch flags, unlike
        // the time notification's intent.
        PendingIntent result = PendingIntent.getActivity(getContext(), 0, intent, 0);
        return result;
    }

    @DrawableRes
    @Override
    protected int getSmallIcon() {
        return R.drawable.alarm_notification_small_icon;
    }

    public AlarmNameNotification(@NonNull Context context, @NonNull BitmapLoader bitmapRepository, @NonNull String alarmName) {
        super(context, bitmapRepository);
        this.alarmName = alarmName;
    }
}
