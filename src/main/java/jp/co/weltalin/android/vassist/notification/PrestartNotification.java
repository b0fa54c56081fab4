package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;

/**
 * This notification opens the splash screen with the prestart_mode extra set. Its sub text repeats
 * the content text.
 */
public class PrestartNotification extends BaseAlarmNotification {

    PrestartNotification(Context context) {
        super(context);
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        builder.setOnlyAlertOnce(true);
        return builder;
    }

    @Override
    public String getContentText() {
        return getStringOrEmpty(R.string.notification_prestart_message);
    }

    @Override
    public String getSubText() {
        return getContentText();
    }

    @Override
    public String getContentTitle() {
        return getStringOrEmpty(R.string.notification_prestart_title);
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
    public PendingIntent getContentIntent() {
        // The intent carries its own type. Since extras play no part in intent matching,
        // the type keeps this PendingIntent apart from other splash intents, so that
        // FLAG_UPDATE_CURRENT does not apply their extras to it.
        Intent intent = NotificationHelper.Companion.createSplashIntent(context, "prestart_mode");
        intent.setType("prestart_mode");
        return PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
