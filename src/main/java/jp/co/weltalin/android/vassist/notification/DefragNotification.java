/*
 * Supplies a notification whose tap opens the splash screen with the defrag action. It keeps the
 * defaults of DEFAULT channel, default priority and auto-cancel, and re-posting it while it is
 * still shown updates it silently.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;

public class DefragNotification extends BaseAlarmNotification {

    /**
     * Package-private, so it can only be created from this package.
     */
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
        return R.drawable.ic_stat_defrag;
    }

    @Override
    public String getContentText() {
        return getStringOrEmpty(R.string.notification_defrag_text);
    }

    @Override
    public int getSmallIconRes() {
        return R.drawable.ic_notification_defrag;
    }

    @Override
    public PendingIntent getContentIntent() {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every defrag notification share one
        // PendingIntent, whose extras are refreshed on each build. The action is also set again on
        // the returned intent.
        Intent intent = NotificationHelper.Companion.createSplashIntent(context, "jp.co.weltalin.android.vassist.ACTION_DEFRAG");
        intent.setAction("jp.co.weltalin.android.vassist.ACTION_DEFRAG");
        return PendingIntent.getActivity(context,
                                         0,
                                         intent,
                                         PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getSubText() {
        return getStringOrEmpty(R.string.notification_defrag_subtext);
    }

    @Override
    public String getContentTitle() {
        return getStringOrEmpty(R.string.notification_defrag_title);
    }
}
