/*
 * Posts an ongoing notification whose custom layout holds up to four shortcut buttons and a
 * preferences button, each launching SplashActivity through its own PendingIntent. decorateBuilder
 * inflates the RemoteViews and calls addAlwaysModeButtons, which fills indexes 0 to 3 through
 * addAlwaysModeButton from three string-array resources and PageData view ids. The standard texts
 * are empty because the custom view carries the content.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.h.a.screen.PageData;

public class ShortcutNotification extends BaseAlarmNotification {

    ShortcutNotification(Context context) {
        super(context);
    }

    @Override
    protected NotificationCompat.Builder decorateBuilder(NotificationCompat.Builder builder) {
        RemoteViews content = new RemoteViews(context.getPackageName(),
                R.layout.notification_mode_shortcut);
        addAlwaysModeButtons(context, content);
        builder.setContent(content);
        // Ongoing keeps the notification from being swiped away, so it stays until it is cancelled
        // by id.
        builder.setOngoing(true);
        return builder;
    }

    /**
     * always-modeのボタンを一つ追加する
     */
    private static void addAlwaysModeButton(Context context, RemoteViews content, int index) {
        String notificationType;
        // Only indexes 0 to 3 map to a mode type; any other index returns without touching the
        // view.
        switch (index) {
            case 0:
                notificationType = "mode_notify_always_first";
                break;
            case 1:
                notificationType = "mode_notify_always_second";
                break;
            case 2:
                notificationType = "mode_notify_always_third";
                break;
            case 3:
                notificationType = "mode_notify_always_fourth";
                break;
            default:
                return;
        }
        Resources res = context.getResources();
        String[] intextArray = res.getStringArray(R.array.alert_name_list);
        String[] titleArray = res.getStringArray(R.array.shortcut_icon_title_list);
        String[] iconArray = res.getStringArray(R.array.shortcut_icon_list);

        try {
            // The three PageData values are used as view ids in the layout: the first as the click
            // target, the second as the image view and the third as the text view.
            int id = PageData.tabIcons[index];
            int title = PageData.tabLabels[index];
            int icon = PageData.tabColors[index];
            // Looks up the drawable by its name in shortcut_icon_list; a name with no matching
            // drawable yields 0.
            int iconId = res.getIdentifier(iconArray[index], "drawable", context.getPackageName());

            Intent intent = NotificationHelper.Companion.createSplashIntent(context, "notification_mode");
            intent.putExtra("notification_intext", intextArray[index]);
            intent.putExtra("jp.co.weltalin.android.vassist.extra.MIC_AUTO", false);
            intent.putExtra("notification_always_mode_settings", notificationType);
            // Each button gets its own type because extras do not count in intent matching; with
            // the shared request code 0 and FLAG_UPDATE_CURRENT, equal types would make all four
            // buttons share one PendingIntent carrying the last button's extras.
            intent.setType(notificationType);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // If an array is too short for index, the exception ends the work for this button at
            // that point and steps already done stay in the view; a short title array, for
            // example, leaves the icon set but no text or click target.
            content.setImageViewResource(title, iconId);
            content.setTextViewText(icon, titleArray[index]);
            content.setOnClickPendingIntent(id, pendingIntent);
        } catch (ArrayIndexOutOfBoundsException e) {
            // 配列の要素が足りない場合はボタンを追加しない
        }
    }

    private static void addAlwaysModeButtons(Context context, RemoteViews content) {
        addAlwaysModeButton(context, content, 0);
        addAlwaysModeButton(context, content, 1);
        addAlwaysModeButton(context, content, 2);
        addAlwaysModeButton(context, content, 3);

        Intent intent = NotificationHelper.Companion.createSplashIntent(context, "notification_always_mode_settings");
        intent.setType("notification_always_mode_settings");
        content.setOnClickPendingIntent(
                R.id.ivButtonPreferences,
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    @Override
    public NotificationChannels.NotificationChannelType getChannelType() {
        return NotificationChannels.NotificationChannelType.SHORTCUT;
    }

    @Override
    public String getContentText() {
        return "";
    }

    @Override
    public String getSubText() {
        return "";
    }

    @Override
    public String getContentTitle() {
        return "";
    }

    @Override
    public int getSmallIconRes() {
        return -1;
    }

    @Override
    public int getLargeIconRes() {
        return R.drawable.ic_notification;
    }

    @Override
    public int getPriority() {
        return NotificationCompat.PRIORITY_MIN;
    }

    @Override
    public PendingIntent getContentIntent() {
        Intent intent = NotificationHelper.Companion.createSplashIntent(context, "notification_always_mode");
        intent.setType("notification_always_mode");
        return PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
