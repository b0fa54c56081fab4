package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Can only be constructed inside this package. Uses the DEFAULT channel and auto-cancel from the
 * base class.
 */
public class DefragNotification extends BaseAlarmNotification {

    DefragNotification(Context context) {
        super(context);
    }

    @Override
    public NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    @Override
    public int getLargeIconRes() {
        return 2131231042;
    }

    @Override
    public String getContentText() {
        return getStringOrEmpty(2131755571);
    }

    @Override
    public int getSmallIconRes() {
        return 2131231009;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = NotificationHelper.Companion.createSplashIntent(context, "jp.co.weltalin.android.vassist.ACTION_DEFRAG");
        intent.setAction("jp.co.weltalin.android.vassist.ACTION_DEFRAG");
        // Request code 0 with FLAG_UPDATE_CURRENT: posting again with an equal intent updates the
        // existing PendingIntent rather than creating another.
        return PendingIntent.getActivity(context,
                                         0,
                                         intent,
                                         PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getSubText() {
        return getStringOrEmpty(2131755572);
    }

    @Override
    public String getContentTitle() {
        return getStringOrEmpty(2131755573);
    }
}
