/*
 * Builds a notification for a how-to article from an ArticleModel, using its title, subtitle and
 * an icon chosen by its keyword. A tap opens the splash screen with the article's intext, key and
 * gambit time. It uses the HOWTO channel, high priority for devices older than Android 8.0, and a
 * short vibration.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;

public class HowtoNotification extends BaseAlarmNotification {
    /**
     * Its fields are read on each hook call, so changes made after construction show in
     * notifications built later.
     */
    private final ArticleModel data;

    HowtoNotification(Context context, ArticleModel data) {
        super(context);
        this.data = data;
    }

    // Picks the icon drawable for the keyword of the article.
    private static int getIconForKeyword(String key) {
        // Checks run top to bottom and the first match wins, so "weather_news" gets the weather
        // icon and "localmap" gets the local one. Each .*x.* pattern acts as a substring test for
        // keys without line breaks, so "update" contains "date" and gets the calendar icon. A null
        // or empty key, or one that matches nothing, gets the default how-to icon.
        if(TextUtils.isEmpty(key)) {
            return R.drawable.ic_notification_howto;
        } else if(key.matches(".*newyear.*")) {
            return R.drawable.ic_keyword_newyear;
        } else if(key.matches(".*valentine.*")) {
            return R.drawable.ic_keyword_valentine;
        } else if(key.matches(".*whiteday.*")) {
            return R.drawable.ic_keyword_whiteday;
        } else if(key.matches(".*typhoon.*")) {
            return R.drawable.ic_keyword_typhoon;
        } else if(key.matches(".*pollen.*")) {
            return R.drawable.ic_keyword_pollen;
        } else if(key.matches(".*earth.*") || key.matches(".*emg.*")) {
            return R.drawable.ic_keyword_earth;
        } else if(key.matches(".*weather.*")) {
            return R.drawable.ic_keyword_weather;
        } else if(key.matches(".*omikuji.*") || key.matches(".*fortune.*")) {
            return R.drawable.ic_keyword_fortune;
        } else if(key.matches(".*news.*")) {
            return R.drawable.ic_keyword_news;
        } else if(key.matches(".*buzz.*") || key.matches(".*realtime.*")) {
            return R.drawable.ic_keyword_realtime;
        } else if(key.matches(".*chie.*")) {
            return R.drawable.ic_keyword_chie;
        } else if(key.matches(".*image.*")) {
            return R.drawable.ic_keyword_image;
        } else if(key.matches(".*video.*")) {
            return R.drawable.ic_keyword_video;
        } else if(key.matches(".*stock.*")) {
            return R.drawable.ic_keyword_stock;
        } else if(key.matches(".*loco.*") || key.matches(".*local.*")) {
            return R.drawable.ic_keyword_local;
        } else if(key.matches(".*map.*")) {
            return R.drawable.ic_keyword_map;
        } else if(key.matches(".*transit.*")) {
            return R.drawable.ic_keyword_transit;
        } else if(key.matches(".*npb.*") || key.matches(".*baseball.*")) {
            return R.drawable.ic_keyword_baseball;
        } else if(key.matches(".*soccer.*")) {
            return R.drawable.ic_keyword_soccer;
        } else if(key.matches(".*calendar.*") || key.matches(".*schedule.*")
                  || key.matches(".*date.*") || key.matches(".*today.*")) {
            return R.drawable.ic_keyword_calendar;
        } else if(key.matches(".*web.*") || key.matches(".*search.*")) {
            return R.drawable.ic_keyword_search;
        } else {
            return R.drawable.ic_notification_howto;
        }
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        // With only-alert-once set, re-posting this notification while it is still shown updates
        // it without sound or vibration.
        builder.setOnlyAlertOnce(true);
        // The pattern waits 200 ms and then vibrates for 200 ms; on Android 8.0 and later the
        // HOWTO channel's vibration setting applies instead.
        builder.setVibrate(new long[] {200, 200});
        return builder;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_HIGH;
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.ic_stat_howto;
    }

    @Override
    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.HOWTO;
    }

    @Override
    public PendingIntent getContentIntent() {
        // The article's intext, key and gambit time ride along as extras for the screen that
        // opens, with MIC_AUTO set to false.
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
        // Sub text and title both come from data.title, so they always match.
        return getContentTitle();
    }

    @Override
    public String getContentTitle() {
        return data.title;
    }
}
