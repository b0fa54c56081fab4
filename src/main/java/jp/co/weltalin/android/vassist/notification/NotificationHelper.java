/*
 * Builds, posts and cancels the app's notifications through NotificationManagerCompat. Each show
 * method creates one BaseAlarmNotification subclass, calls createNotification().build() and hands
 * the result to postNotification under a fixed or derived id, and the cancel methods compute the
 * same ids again. Because the id decides which notification replaces which, the data and prestart
 * notifications share Integer.MIN_VALUE, and snooze ids are the alarm id plus 20000. The methods
 * live on the single Companion instance, and the two static methods forward to it.
 */
package jp.co.weltalin.android.vassist.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.alarm2.AlarmSnoozeNextTime;
import jp.co.weltalin.android.vassist.alarm2.InstructionFlags;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.usecase.DateFormatter;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;
import jp.co.weltalin.android.vassist.eventlog.model.NotificationEvent;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;

public final class NotificationHelper {

    public static final Companion Companion = new Companion();

    /**
     * Static form of the companion call, for Kotlin callers.
     */
    public static void showTimeoutNotification(Context context, AlarmInfo alarmInfo) {
        Companion.showTimeoutNotification(context, alarmInfo);
    }

    public static void showSnoozeNotification(Context context, AlarmInfo alarmInfo, AlarmSnoozeNextTime snoozeNextTime) {
        Companion.showSnoozeNotification(context, alarmInfo, snoozeNextTime);
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * ローカルタイムで送信される通知の登録時間から通知IDを求める
         */
        public int toNotificationId(long time) {
            // The cast applies to time before the addition, so only the low 32 bits of the long
            // are kept and the int sum can wrap; time 5000 gives 6000, and time 4294967301 (2^32 +
            // 5) gives 1005.
            return (int) time + 1000;
        }

        private void postNotification(Context context, Notification notification, int notificationId) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Any exception from notify is swallowed, so a failed post is invisible to the caller.
            try {
                notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
                // 投稿に失敗しても無視する
            }
        }

        public void cancelNotification(Context context, int id) {
            // Only NullPointerException is caught here; other exceptions from the manager reach
            // the caller.
            try {
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                notificationManager.cancel(id);
            } catch (NullPointerException e) {
                // 無視する
            }
        }

        public void cancelDefaultNotification(Context context) {
            cancelNotification(context, Integer.MIN_VALUE);
        }

        public void cancelAlarmSnooze(Context context, int id) {
            // Must stay in step with showSnoozeNotification, which posts under alarm id + 20000;
            // alarm 7 maps to 20007.
            cancelNotification(context, id + 20000);
        }

        public void cancelTimeoutNotification(Context context) {
            cancelNotification(context, -2147483647);
        }

        public void showSnoozeNotification(Context context, AlarmInfo alarmInfo, AlarmSnoozeNextTime snoozeNextTime) {
            Notification notification = new SnoozeNotification(context, alarmInfo, snoozeNextTime)
                    .createNotification().build();
            postNotification(context, notification, alarmInfo.getId() + 20000);
        }

        public void showTimeoutNotification(Context context, AlarmInfo alarmInfo) {
            Notification notification = new SplashNotification(context, alarmInfo)
                    .createNotification().build();
            postNotification(context, notification, alarmInfo.getId());
        }

        public void showShortcutNotification(Context context) {
            Notification notification = new ShortcutNotification(context)
                    .createNotification().build();
            postNotification(context, notification, -2147483644);
        }

        public void showDataNotification(Context context, ArticleModel data) {
            AppPreferences config = AppPreferences.getInstance();

            // 通知の投稿有無を判断する
            // 通知インテキストでないなら通知しない
            if (!data.isNotificationIntext()) {
                return;
            }

            // The flag is added before the daily check, so it is recorded even when the
            // notification is then suppressed.
            InstructionFlags.addInstructionFlag(data.intextKey);

            // 一日あたりの通知回数チェック
            boolean isDoNotShow = false;
            // TextUtils.equals treats two nulls as equal, so a missing stored date and a missing
            // data.nextDate count as the same day.
            if (!TextUtils.equals(config.getNotificationDate(), data.nextDate)) {
                // 日付が変わっているのでリセット
                config.setNotificationCount(1);
            } else {
                // On the same date the notification is skipped only when the stored count is 0;
                // otherwise it is shown and the count goes up, so a count of 1 becomes 2 and the
                // post goes ahead. A new date resets the count to 1 and always shows.
                isDoNotShow = (config.getNotificationCount() == 0); // 今回は表示しない
                config.incrementNotificationCount();
            }
            // Date and hour are stored in both branches before the early return, so a suppressed
            // call still updates them.
            config.setNotificationDate(data.nextDate);
            config.setNotificationTime(data.nextHour);

            if (isDoNotShow) {
                return;
            }

            Notification notification = new HowtoNotification(context, data)
                    .createNotification().build();
            // Shares Integer.MIN_VALUE with the prestart notification, so each replaces the other
            // and cancelDefaultNotification removes whichever is shown.
            postNotification(context, notification, Integer.MIN_VALUE);

            // ログ送信
            try {
                // The hour string is parsed into an int for the event; a parse failure or a
                // tracking error is caught below and does not affect the notification already
                // posted.
                String hh = new DateFormatter().formatDate(System.currentTimeMillis(), "kk");
                NotificationEvent.NotificationShow msg = new NotificationEvent.NotificationShow(
                        data.intextKey, Integer.parseInt(hh)
                );
                TrackingHelper.postMessage(msg);
            } catch (Exception e) {
                // ログ送信の失敗は無視する
            }
        }

        public void showErrorNotification(Context context) {
            Notification notification = new DefragNotification(context)
                    .createNotification().build();
            postNotification(context, notification, -2147483647);
        }

        public void showPrestartNotification(Context context) {
            Notification notification = new PrestartNotification(context)
                    .createNotification().build();
            postNotification(context, notification, Integer.MIN_VALUE);
        }

        public Intent createSplashIntent(Context context, String mode) {
            // The mode string is the name of a boolean extra set to true, not its value. NEW_TASK
            // with CLEAR_TOP brings an existing SplashActivity forward and clears the activities
            // above it.
            Intent intent = new Intent(context.getApplicationContext(), SplashActivity.class);
            intent.putExtra(mode, true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            return intent;
        }
    }
}
