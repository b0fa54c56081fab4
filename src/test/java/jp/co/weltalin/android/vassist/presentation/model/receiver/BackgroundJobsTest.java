/*
 * Robolectric tests that drive the app's background receivers with broadcasts and alarms, then
 * check what they leave behind: the stored weather, posted notifications, preference timestamps
 * and scheduled alarms. Before each test a local WeatherServer is started and the app's API base
 * URL is pointed at it. After each test the server is stopped.
 * JobWorkRunner.forgetEarlierSchedulers runs on both sides of every test. Asynchronous work is
 * awaited with until, which WidgetProviderTest also calls. Receivers that finish on delivery are
 * flushed with a single idle of the main looper.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.WeatherAlarmStore;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.WeatherData;
import jp.co.weltalin.android.vassist.presentation.view.activity.SettingDetailActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.android.vassist.util.JobWorkRunner;
import jp.co.weltalin.stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobWorkRunner.class)
public class BackgroundJobsTest {

    /**
     * JUnit builds a new instance for every test, so these are fetched from the application
     * Robolectric sets up for that test.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    private WeatherServer server;

    @Before
    public void startServer() throws Exception {
        // Called before the server starts as well as in stopServer, so each test begins and ends
        // with no remembered schedulers.
        JobWorkRunner.forgetEarlierSchedulers();
        server = WeatherServer.start();
        // commit writes synchronously, unlike apply, so the URL is stored before any receiver can
        // read it.
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        JobWorkRunner.forgetEarlierSchedulers();
    }

    /** Runs the main looper (and its clock) until done, or fails after about a minute. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        // Each pass advances the simulated main-looper clock by 100 ms and sleeps 10 ms of real
        // time so other threads can progress; 600 passes give 60 s of looper time. done is checked
        // before each pass, so a condition that is already true returns without idling.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Re-checked after the loop so that a timeout ends as an assertion failure rather than a
        // silent return.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cronAlarmStoresTheWeatherOfThePosition() throws Exception {
        // Grants fine location, enables GPS and simulates a fix at 43.06, 141.35 stamped with the
        // current time, so the receiver has a fresh position to read.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = context.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.06);
        here.setLongitude(141.35);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);

        // The explicit class delivers the action straight to CronGetWeatherReceiver.
        context.sendBroadcast(new Intent("jp.co.weltalin.android.vassist.alarm.ACTION_CRON_GET_WEATHER")
                .setClass(context, CronGetWeatherReceiver.class));
        // the precipitation is stored last
        until(() -> !new WeatherAlarmStore().loadWeatherAlarm().maxPrecip.isEmpty());

        WeatherData stored = new WeatherAlarmStore().loadWeatherAlarm();
        // The stub's values for that place and today's date; index 1 is compared with the stored
        // maximum temperature and index 2 with the minimum.
        int[] expected = WeatherServer.weather(43.06, 141.35, Calendar.getInstance());
        assertTrue(stored.isValid());
        // The area is stored as latitude and longitude joined by a comma.
        assertEquals("43.06,141.35", stored.area);
        assertEquals(String.valueOf(expected[1]), stored.tempMax);
        assertEquals(String.valueOf(expected[2]), stored.tempMin);
    }

    @Test
    public void screenOnShowsTheDailyHowtoNotificationOnceADay() throws Exception {
        AppPreferences.getInstance().setFirstLaunch(false);
        // the channels exist from the start
        assertNotNull(notifications.getNotificationChannel("101howto"));

        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The how-to notification is looked up under the id Integer.MIN_VALUE, here and in the
        // rest of this test.
        until(() -> shadowOf(notifications).getNotification(Integer.MIN_VALUE) != null);

        // The app asks by the device's time of day.
        Calendar today = Calendar.getInstance();
        Notification shown = shadowOf(notifications).getNotification(Integer.MIN_VALUE);
        // %tm and %td zero-pad to two digits: on 7 March the expected title is 03月07日の便利な使い方.
        assertEquals(String.format(Locale.JAPAN, "%tm月%td日の便利な使い方", today, today),
                shown.extras.getString(Notification.EXTRA_TITLE));
        // The next one is due at the next 8:00.
        if (today.get(Calendar.HOUR_OF_DAY) >= 8) {
            // At 09:30 on 7 March the expected date becomes the 8th; at 07:00 it stays the 7th,
            // since 8:00 is still ahead that day.
            today.add(Calendar.DATE, 1);
        }
        // %tF gives the yyyy-MM-dd form that getNotificationDate is compared in.
        assertEquals(String.format(Locale.JAPAN, "%tF", today), AppPreferences.getInstance().getNotificationDate());
        assertEquals(8, AppPreferences.getInstance().getNotificationTime());

        // A second screen-on before then shows nothing (a fetch would show it again within seconds).
        notifications.cancelAll();
        // With the first notification cancelled, anything posted after this second broadcast would
        // reappear under the same id.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Gives any repeat up to 200 passes, 20 s of looper time, to appear and stops early if one
        // does; then none may exist.
        for (int i = 0; i < 200 && shadowOf(notifications).getNotification(Integer.MIN_VALUE) == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertNull(shadowOf(notifications).getNotification(Integer.MIN_VALUE));
    }

    @Test
    public void chargingShowsTheDefragNotificationOnceAndUnpluggingRearmsIt() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.setFirstLaunch(false);
        prefs.setLowBatteryNotification(true);
        prefs.setCanShowLowBatteryNotification(true);

        // After each battery change the notification is read under the fixed id -2147483647.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertNotNull(shadowOf(notifications).getNotification(-2147483647));

        notifications.cancelAll();
        // A second charging broadcast with no unplug in between must post nothing.
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertNull(shadowOf(notifications).getNotification(-2147483647));

        // A discharging status in between lets the next charging broadcast post the notification
        // again.
        battery(BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        assertNotNull(shadowOf(notifications).getNotification(-2147483647));
    }

    private void battery(int status) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast on Android; the single idle delivers it
        // before the caller asserts.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dailyLogIsSentOnceADay() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // The explicit class sends the alarm action straight to DailyLogReceiver.
        Intent alarm = new Intent("jp.co.weltalin.android.vassist.action.SEND_DAILY_LOG").setClass(context, DailyLogReceiver.class);

        context.sendBroadcast(alarm);
        ShadowLooper.idleMainLooper();
        long sent = prefs.getLastTimeWithId("send_daily_log");
        // The first send must have stored a time within the last 60 s under send_daily_log.
        assertTrue(System.currentTimeMillis() - sent < 60000);

        // Moving that time back one hour (3,600,000 ms) leaves it less than a day old. The next
        // broadcast must not send again, so the stored value must still be sent - 3600000.
        prefs.setLastTimeWithId("send_daily_log", sent - 3600000);
        context.sendBroadcast(alarm);
        ShadowLooper.idleMainLooper();
        assertEquals(sent - 3600000, prefs.getLastTimeWithId("send_daily_log"));
    }

    @Test
    public void notificationSwitchShowsThePreStartNotificationOnceDuringTheFirstRun() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        // setup takes the activity through create, start and resume, so its switch can be clicked.
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class).setup().get();
        // notifications off, then on again: the 30-minute alarm is set
        settings.shortcutSwitch.performClick();
        settings.shortcutSwitch.performClick();
        assertTrue(prefs.isNotificationEnabled());
        // ELAPSED_REALTIME means the trigger time counts from boot, not from the wall clock.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // 30 * 60 * 1000 is 1,800,000 ms. Exact equality holds because the paused Robolectric
        // clock has not moved since the clicks.
        assertEquals(SystemClock.elapsedRealtime() + 30 * 60 * 1000, alarm.getTriggerAtMs());

        // Sending the alarm's PendingIntent fires the receiver; the idle lets it run.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getNotification(Integer.MIN_VALUE);
        assertEquals(context.getString(R.string.notification_prestart_title), shown.extras.getString(Notification.EXTRA_TITLE));
        // The tap target is read from the notification's content PendingIntent.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("prestart_mode", false));

        // once only, and never after the first run
        notifications.cancelAll();
        // Three sends follow. The first comes while the shown flag is still set. The second comes
        // after that flag is cleared and the first-launch flag is turned off. The idle runs them
        // all, and none of them may post.
        alarm.operation.send();
        prefs.setPreStartNotifyShown(false);
        prefs.setFirstLaunch(false);
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(notifications).getNotification(Integer.MIN_VALUE));
        // The shown flag must be true after the last send, although it was cleared just before it.
        assertTrue(prefs.isPreStartNotifyShown());
    }
}
