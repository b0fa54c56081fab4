package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;

public class HowtoNotification extends BaseAlarmNotification {
    private final ArticleModel data;

    HowtoNotification(Context context, ArticleModel data) {
        super(context);
        this.data = data;
    }

    // Picks the icon drawable for the keyword of the article.
    private static int getIconForKeyword(String key) {
        // The first matching branch wins, so order matters: "localnews" gets the news icon because
        // news is checked before local. Matching is case-sensitive. Null, empty and unmatched keys
        // all get the same default icon.
        if(TextUtils.isEmpty(key)) {
            return 2131231007;
        } else if(key.matches(".*newyear.*")) {
            return 2131231053;
        } else if(key.matches(".*valentine.*")) {
            return 2131231064;
        } else if(key.matches(".*whiteday.*")) {
            return 2131231067;
        } else if(key.matches(".*typhoon.*")) {
            return 2131231063;
        } else if(key.matches(".*pollen.*")) {
            return 2131231055;
        } else if(key.matches(".*earth.*") || key.matches(".*emg.*")) {
            return 2131231047;
        } else if(key.matches(".*weather.*")) {
            return 2131231066;
        } else if(key.matches(".*omikuji.*") || key.matches(".*fortune.*")) {
            return 2131231048;
        } else if(key.matches(".*news.*")) {
            return 2131231052;
        } else if(key.matches(".*buzz.*") || key.matches(".*realtime.*")) {
            return 2131231056;
        } else if(key.matches(".*chie.*")) {
            return 2131231045;
        } else if(key.matches(".*image.*")) {
            return 2131231049;
        } else if(key.matches(".*video.*")) {
            return 2131231065;
        } else if(key.matches(".*stock.*")) {
            return 2131231061;
        } else if(key.matches(".*loco.*") || key.matches(".*local.*")) {
            return 2131231050;
        } else if(key.matches(".*map.*")) {
            return 2131231051;
        } else if(key.matches(".*transit.*")) {
            return 2131231062;
        } else if(key.matches(".*npb.*") || key.matches(".*baseball.*")) {
            return 2131231054;
        } else if(key.matches(".*soccer.*")) {
            return 2131231060;
        } else if(key.matches(".*calendar.*") || key.matches(".*schedule.*")
                  || key.matches(".*date.*") || key.matches(".*today.*")) {
            return 2131231043;
        } else if(key.matches(".*web.*") || key.matches(".*search.*")) {
            return 2131231058;
        } else {
            return 2131231007;
        }
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        builder.setOnlyAlertOnce(true);
        // The pattern is 200 ms off, then 200 ms of vibration. From Oreo on, the HOWTO channel's
        // vibration setting governs instead.
        builder.setVibrate(new long[] {200, 200});
        return builder;
    }

    @Override
    public int getPriority() {
        // Used only before Oreo; for later versions the HOWTO channel is created with
        // IMPORTANCE_HIGH.
        return NotificationCompat.PRIORITY_HIGH;
    }

    @Override
    public int getLargeIconRes() {
        return 2131231041;
    }

    @Override
    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.HOWTO;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = NotificationHelper.Companion.createSplashIntent(context, "notification_mode");
        intent.putExtra("notification_intext", data.intext);
        intent.putExtra("jp.co.weltalin.android.vassist.extra.MIC_AUTO", false);
        intent.putExtra("notification_intext_key", data.intextKey);
        intent.putExtra("notification_gambit_time", data.gambitTime);
        // Request code 0 with FLAG_UPDATE_CURRENT, so a newer how-to notification replaces the
        // extras of an earlier pending one. Its own type keeps other splash intents, such as the
        // progress notification's, from replacing them.
        intent.setType("notification_mode");
        return PendingIntent.getActivity(context,
                                         0,
                                         intent,
                                         PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public String getContentText() {
        return data.subtitle;
    }

    @Override
    public int getSmallIconRes() {
        return getIconForKeyword(data.intextKey);
    }

    @Override
    public String getSubText() {
        // The sub text repeats the title.
        return getContentTitle();
    }

    @Override
    public String getContentTitle() {
        return data.title;
    }
}
