/*
 * Reacts to screen and power broadcasts. Screen on registers the application's battery receiver
 * and screen off unregisters it, and screen on or power connected run LocationWeatherTask on a
 * background executor. The task compares the stored notification date and hour in AppPreferences
 * with the current time to decide whether a weather refresh is due, then asks LocationFinder for a
 * position and builds a TalkRequest from it, or from null. FetchUseCase hands the resulting
 * ArticleModel to WeatherUpdateCallback, which removes the current notification and shows the new
 * one five seconds later.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.common.NumberUtils;
import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.usecase.FetchUseCase;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.ArticleModel;
import jp.co.weltalin.android.vassist.domain.model.r.TalkRequest;
import jp.co.weltalin.android.vassist.alarm2.BackgroundExecutor;
import jp.co.weltalin.android.vassist.alarm2.LocationFinder;
import jp.co.weltalin.android.vassist.callback.LocationCallback;
import jp.co.weltalin.android.vassist.callback.ServiceCallback;
import jp.co.weltalin.android.vassist.notification.NotificationHelper;
import jp.co.weltalin.android.vassist.notification.data.RecordFactory;

public class ScreenOnReceiver extends BroadcastReceiver {
    /**
     * Keeps the context and the location request together so that any location callback can stop
     * the request before fetching.
     */
    static class LocationWeatherTask implements Runnable {
        private ServiceCallback locationRequest;
        private Context context;

        public LocationWeatherTask(Context context) {
            this.context = context;
        }

        private void fetchWeatherForLocation(Context context, Location location) {
            // Location updates are stopped first, whichever callback delivered the location.
            locationRequest.onFinished();

            // location is null when finding failed or could not be started.
            TalkRequest talkRequest = new RecordFactory().createNotificationRecord(context, location);
            FetchUseCase fetchUseCase = new FetchUseCase();

            // The callback receives the task but keeps only the context.
            fetchUseCase.fetchItem(talkRequest, new WeatherUpdateCallback(this, context));
        }

        @Override
        public void run() {
            final AppPreferences appData = AppPreferences.getInstance();
            // Nothing happens while notifications are off or the app is still on its first launch.
            if (!appData.isNotificationEnabled() || appData.isFirstLaunch()) return;

            final long currentTime = System.currentTimeMillis();
            final String fetchDate = appData.getNotificationDate();
            final int fetchTime = appData.getNotificationTime();

            long fetchTimePoint;

            // The stored date is split on hyphens into year, month and day parts. A missing or
            // unparsable part falls back to year 2013, month 1 or day 1.
            String[] values = fetchDate.split("-");

            Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);
            calendar.set(Calendar.YEAR, (values.length > 0) ? NumberUtils.parseIntOrDefault(values[0], 2013) : 2013);

            int month = (values.length > 1) ? NumberUtils.parseIntOrDefault(values[1], 1) : 1;
            // Months outside 1 to 12 become January. Calendar months are zero-based, hence month -
            // 1.
            if (month > 0 && month <= 12) {
                calendar.set(Calendar.MONTH, month - 1);
            } else {
                calendar.set(Calendar.MONTH, 0);
            }
            // The day is not range-checked, and a lenient calendar rolls an overflow such as day
            // 32 into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, (values.length > 2) ? NumberUtils.parseIntOrDefault(values[2], 1) : 1);
            // The stored notification hour is applied with minutes, seconds and milliseconds
            // zeroed, giving fetchTimePoint at the top of that hour.
            calendar.set(Calendar.HOUR_OF_DAY, fetchTime);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            fetchTimePoint = calendar.getTimeInMillis();

            // 現在の時刻（毎時００分）
            calendar.clear();
            // currentTimePoint is now truncated to the hour. Example: at 14:37:12 it becomes
            // 14:00:00.000.
            calendar.setTimeInMillis(currentTime);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long currentTimePoint = calendar.getTimeInMillis();

            boolean isShouldFetchWeather = false;
            // This test compares against the untruncated current time. A stored point more than
            // 86,400,000 ms (24 hours) ahead resets the count, sets the date to today and forces a
            // fetch.
            if (((fetchTimePoint - currentTime) > 86400000L)) {
                // 日付の更新処理
                String today = (String) DateFormat.format("yyyy-MM-dd", currentTimePoint);
                // 通知回数をリセットし、日付を今日に更新する
                appData.setNotificationCount(0);
                // Today is written with the same hyphenated year-month-day layout that the parsing
                // above reads back.
                appData.setNotificationDate(today);
                isShouldFetchWeather = true;
            } else if (fetchTimePoint <= currentTimePoint) {
                // Otherwise a fetch is due once the current hour reaches the stored point.
                // Example: stored hour 7 today at 07:20 gives 07:00 <= 07:00, so it fetches; at
                // 06:50 it does not.
                isShouldFetchWeather = true;
            }

            if (isShouldFetchWeather) {
                locationRequest = new LocationFinder(context, new LocationCallback() {
                    @Override
                    public void onLocationFound(Location location) {
                        fetchWeatherForLocation(context, location);
                    }

                    @Override
                    public void onLocationUpdated(Location location) {
                        fetchWeatherForLocation(context, location);
                    }

                    @Override
                    public void onLocationFailed() {
                        fetchWeatherForLocation(context, null);
                    }
                }, LocationFinder.createLocationRequest(5000L));
                try {
                    locationRequest.onStarted();
                } catch (RuntimeException ignore) {
                    // 位置情報の取得を開始できない場合は位置なしで取得する
                    fetchWeatherForLocation(context, null);
                }
            }
        }

        /**
         * Holds only the context, which both onItem and the delayed runnable need.
         */
        static class WeatherUpdateCallback implements FetchUseCase.ItemCallback {
            final Context context;

            WeatherUpdateCallback(LocationWeatherTask task, Context context) {
                this.context = context;
            }

            @Override
            public void onItem(final ArticleModel article) {
                // 表示中の通知を消してから5秒後に新しい通知を表示する
                NotificationHelper.Companion.cancelDefaultNotification(context);
                // new Handler() binds to the looper of whichever thread calls onItem, and the
                // runnable runs there after 5000 ms.
                new Handler().postDelayed(new DelayedWeatherUpdate(this, article), 5000L);
            }

            /**
             * Carries the callback, used for its context, and the fetched article until the delay
             * ends.
             */
            static class DelayedWeatherUpdate implements Runnable {
                final WeatherUpdateCallback callback;
                final ArticleModel article;

                DelayedWeatherUpdate(WeatherUpdateCallback callback, ArticleModel article) {
                    this.callback = callback;
                    this.article = article;
                }

                @Override
                public void run() {
                    NotificationHelper.Companion.showDataNotification(callback.context, article);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // 画面のON/OFFに合わせてバッテリーレシーバーを登録・解除する
        final GlobalApplication application = (GlobalApplication) CommonApplication.getInstance();
        try {
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                application.registerBatteryReceiver();
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                application.unregisterBatteryReceiver();
            }
        } catch (final Exception e) {
            // 何らかの理由で登録・削除に失敗した場合は例外を握りつぶす。
        }

        // Screen on both registers the battery receiver and starts the weather task. Power
        // connected only starts the task, and screen off only unregisters.
        if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON) ||
                TextUtils.equals(action, Intent.ACTION_POWER_CONNECTED)) {
            // 位置情報を取得して天気通知を更新するタスクをバックグラウンドで実行する
            final LocationWeatherTask updateWeatherTask = new LocationWeatherTask(context);
            BackgroundExecutor.executeInBackground(updateWeatherTask);
        }
    }
}
