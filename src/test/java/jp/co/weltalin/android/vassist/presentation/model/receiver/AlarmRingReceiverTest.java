/*
 * Drives alarms under Robolectric from creation through the list screen to ringing, as the system
 * would deliver them. Before each test, the ringing flag is cleared, a WeatherServer is started
 * and set as the API base, a GPS fix is placed at LAT/LON, and every media source asked for is
 * recorded in played. createAlarm builds alarms through the UI. ring fires the scheduled
 * AlarmManager broadcast to a fresh AlarmRingReceiver, checks the service and screen intents it
 * started, runs the service, keeps it in ringService and builds the screen. The tests then check
 * the weather sound, the ringing timeout, snoozing and cancelling, stale broadcasts and the show
 * intent.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.alarmManager;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickDialogButton;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.find;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.findText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openCreate;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.save;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.setTime;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.storedAlarms;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.waitFor;
import static jp.co.weltalin.android.vassist.presentation.model.receiver.BackgroundJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.WeatherAlarmStore;
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime;
import jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingService;
import jp.co.weltalin.android.vassist.presentation.view.activity.AlarmRingActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.AlarmSnoozeActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;
import jp.co.weltalin.stub.PlayLocationService;
import jp.co.weltalin.stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingReceiverTest {

    /**
     * The GPS fix, the fused position and weatherSound's lookup all use these coordinates, so the
     * weather the server reports here decides which sound is expected.
     */
    private static final double LAT = 35.68;
    private static final double LON = 139.76;

    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);
    /**
     * The media info provider appends every data source the shadow player asks about. The tests
     * wait until the expected sound shows up here.
     */
    private final List<DataSource> played = new ArrayList<>();
    private WeatherServer server;
    /** The ring service of the last ring, as Android runs it. */
    private ServiceController<AlarmRingService> ringService;

    @Before
    public void startServer() throws Exception {
        // A new process: no alarm rings yet.
        AlarmRingReceiver.Companion.setRinging(false);
        // The server starts before each test and stops in @After. commit writes its URL
        // synchronously, so the preference is stored before any app code reads it.
        server = WeatherServer.start();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        LocationManager locations = context.getSystemService(LocationManager.class);
        // Enables GPS and simulates a fix stamped with the current time, so location lookups
        // during the test resolve to LAT/LON.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LON);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Every source reports a duration of 24 × 3600 × 1000 = 86,400,000 ms, a full day, and
            // no preparation delay. Playback therefore starts at once and does not end on its own
            // in a short test.
            return new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 0);
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Creates an alarm from the list's add button, as a user does, with weather sounds or not and
     * a snooze interval (0: the default).
     */
    private AlarmEntity createAlarm(int hour, int minute, boolean weather, int snooze) throws Exception {
        // Each call opens a fresh list, and it returns the last row of storedAlarms, which is
        // taken to be the alarm just saved.
        AlarmListsActivity list = openList();
        AlarmGenerateActivity create = openCreate(list);
        setTime(create, hour, minute);
        if (weather) {
            enableWeather(create);
        }
        // For a nonzero snooze, it clicks a row found by text, waits until the dialog lists the
        // number followed by a second string, picks that entry and confirms. For example, 5 looks
        // for "5" plus that string.
        if (snooze > 0) {
            clickText(create, create.getString(jp.co.weltalin.android.vassist.alarm.R.string.y));
            String minutes = snooze + create.getString(jp.co.weltalin.android.vassist.alarm.R.string.o);
            waitFor(() -> findText(dialogView(), minutes) != null);
            clickText(dialogView(), minutes);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        save(list, create);
        List<AlarmEntity> alarms = storedAlarms();
        return alarms.get(alarms.size() - 1);
    }

    private static View dialogView() {
        // Idling first lets a dialog opened by the last click be shown before the latest dialog is
        // looked up.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private void enableWeather(AlarmGenerateActivity create) {
        // Climbs from the label up to its first clickable ancestor, taken as the row, and then
        // toggles the switch inside that row.
        View weatherRow = findText(create.getWindow().getDecorView(), create.getString(jp.co.weltalin.android.vassist.alarm.R.string.F));
        while (!weatherRow.isClickable()) {
            weatherRow = (View) weatherRow.getParent();
        }
        // Weather sounds need the location, which the screen asks for.
        find(weatherRow, SwitchCompat.class).performClick();
        ShadowLooper.idleMainLooper();
        // Grants the permission and then delivers the result by hand with request code 100 and
        // grant result 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        create.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fires the broadcast that AlarmManager holds for the alarm clock, as the system does: the
     * alarm leaves AlarmManager and a new receiver takes it (Robolectric keeps the manifest's one).
     */
    private void fireAlarmClock() throws Exception {
        // Removes any AlarmRingReceiver registered by an earlier call, so after the new
        // registration only one registered instance remains.
        for (ShadowApplication.Wrapper registered : shadowOf(context).getRegisteredReceivers()) {
            if (registered.broadcastReceiver instanceof AlarmRingReceiver) {
                context.unregisterReceiver(registered.broadcastReceiver);
            }
        }
        context.registerReceiver(new AlarmRingReceiver(), new IntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        // scheduled(null) takes the first alarm aimed at AlarmRingReceiver, whatever its extras,
        // and the looper is idled so the receiver runs.
        shadowOf(alarmManager()).fireAlarm(scheduled(null));
        ShadowLooper.idleMainLooper();
    }

    /** The alarm's ring as the system delivers it: its service started, its screen shown. */
    private AlarmRingActivity ring(AlarmEntity alarm) throws Exception {
        fireAlarmClock();
        // The receiver must have started the service with action "ringAlarm" and the ring screen.
        // The service is then created and started with flags 0 and start id 1.
        Intent serviceIntent = shadowOf(context).getNextStartedService();
        assertEquals(AlarmRingService.class.getName(), serviceIntent.getComponent().getClassName());
        assertEquals("ringAlarm", serviceIntent.getAction());
        Intent screenIntent = shadowOf(context).getNextStartedActivity();
        assertEquals(AlarmRingActivity.class.getName(), screenIntent.getComponent().getClassName());
        ringService = Robolectric.buildService(AlarmRingService.class, serviceIntent).create().startCommand(0, 1);
        // The running service must be in the foreground, with the alarm's message as its
        // notification title.
        Notification foreground = shadowOf(ringService.get()).getLastForegroundNotification();
        assertEquals(alarm.getMessage(), foreground.extras.getString(Notification.EXTRA_TITLE));
        // The screen shows over the lock screen.
        shadowOf(context.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The activity is built only after the keyguard is marked locked, so the screen sets
        // itself up as it would over a lock screen.
        return Robolectric.buildActivity(AlarmRingActivity.class, screenIntent).setup().get();
    }

    /** The alarm's sound for the stand-in's weather here today. */
    private DataSource weatherSound(AlarmEntity alarm) {
        // Uses the first value WeatherServer.weather gives for today here as an index into sunny,
        // cloudy, rain and snow, in that order. For example, 2 selects the rain sound, built as a
        // DataSource from its Uri so it can be compared with what the player recorded.
        int kind = WeatherServer.weather(LAT, LON, Calendar.getInstance())[0];
        String[] sounds = {alarm.getSunnySound(), alarm.getCloudySound(), alarm.getRainSound(), alarm.getSnowSound()};
        return DataSource.toDataSource(context, Uri.parse(sounds[kind]));
    }

    private String text(AlarmRingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void ringPlaysTheSoundOfTheWeatherShowsTheAlarmAndStopsAfterTheRingingTime() throws Exception {
        AlarmEntity alarm = createAlarm(6, 30, true, 0);
        // The weather the alarm rings by is kept up to date by the weather cron.
        context.sendBroadcast(new Intent("jp.co.weltalin.android.vassist.alarm.ACTION_CRON_GET_WEATHER")
                .setClass(context, CronGetWeatherReceiver.class));
        // The cron broadcast is addressed to CronGetWeatherReceiver explicitly, and the ring waits
        // until the weather store reports fresh weather.
        until(() -> new WeatherAlarmStore().isWeatherStillFresh());
        AlarmRingActivity screen = ring(alarm);

        DataSource chosen = weatherSound(alarm);
        until(() -> played.contains(chosen));
        // The vibrator must be running exactly when the alarm's vibrate flag is set.
        assertEquals(alarm.isVibrate(), shadowOf(context.getSystemService(Vibrator.class)).isVibrating());

        AlarmTime rang = (AlarmTime) screen.getIntent().getSerializableExtra("alarmTime");
        // The screen's intent carries the ring time as an AlarmTime, and the notify text must end
        // with a colon and its minutes padded to two digits. For a 6:30 alarm, that is ":30".
        assertTrue(text(screen, R.id.alarmRingNotifyText).endsWith(String.format(Locale.JAPAN, ":%02d", rang.getMinutes())));
        assertEquals(alarm.getMessage(), text(screen, R.id.alarmRingTitle));

        // Advancing the looper by the ringing time, in minutes, must end the ring. The screen
        // finishes, a timeout notification with the alarm's id shows that time in its text, and
        // the service is stopped.
        ShadowLooper.idleMainLooper(alarm.getRingTime(), TimeUnit.MINUTES);
        assertTrue(screen.isFinishing());
        Notification timeout = shadowOf(notifications).getNotification(alarm.getAlarmId());
        assertEquals(context.getString(R.string.notification_alarm_timeout_text, alarm.getRingTime()),
                timeout.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(AlarmRingService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void weatherAlarmWithNothingCachedRingsByTheWeatherHereAndTheNextAlarmRingsToo() throws Exception {
        // Nothing cached: the ring asks the device's fused location where it is.
        PlayLocationService.getInstance().setPosition(context, LAT, LON);
        AlarmEntity alarm = createAlarm(6, 30, true, 0);
        AlarmRingActivity screen = ring(alarm);
        DataSource chosen = weatherSound(alarm);
        // The sound must still match the weather at LAT/LON when no cron has run before the ring.
        until(() -> played.contains(chosen));

        // Stopped, the service is destroyed and lets go of its wake lock once it has ended the ring.
        screen.findViewById(R.id.alarmRingStopButton).performClick();
        // The service is destroyed explicitly, and the test then waits for the latest wake lock to
        // be released.
        ringService.destroy();
        until(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());

        // Starts left over from the first ring are cleared, so the second ring's checks read only
        // its own intents. A 7:00 alarm must still ring after the first was stopped.
        shadowOf(context).clearNextStartedActivities();
        shadowOf(context).clearStartedServices();
        ring(createAlarm(7, 0, false, 0));
    }

    @Test
    public void aBroadcastForAnAlarmNoLongerStoredLetsTheNextAlarmRing() throws Exception {
        AlarmEntity alarm = createAlarm(7, 0, false, 0);
        // Sends alarmId one past the only alarm's id, an id no stored alarm has. A normal ring
        // must still follow.
        context.sendBroadcast(new Intent().setClass(context, AlarmRingReceiver.class).putExtra("alarmId", alarm.getAlarmId() + 1));
        ShadowLooper.idleMainLooper();
        ring(alarm);
    }

    @Test
    public void snoozeSchedulesTheSnoozeAlarmShowsItsCountdownAndItsNotificationCancelsIt() throws Exception {
        AlarmEntity alarm = createAlarm(7, 0, false, 5);
        AlarmRingActivity screen = ring(alarm);

        screen.findViewById(R.id.alarmSnoozeButton).performClick();
        ShadowLooper.idleMainLooper();
        // The snooze is a scheduled broadcast to AlarmRingReceiver with an isSnooze extra. Its
        // delay, in whole minutes rounded down, must be the snooze time or one more. For example,
        // with a 5-minute snooze, 5 min 40 s gives 5 and 6 min 10 s gives 6, and both pass.
        ShadowAlarmManager.ScheduledAlarm snooze = scheduled("isSnooze");
        assertNotNull(snooze);
        long minutes = (snooze.triggerAtTime - System.currentTimeMillis()) / 60000;
        assertTrue(minutes >= alarm.getSnoozeTime() && minutes <= alarm.getSnoozeTime() + 1);
        // The ring screen itself must start the snooze countdown screen, which is then built to
        // run its setup.
        Intent countdown = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlarmSnoozeActivity.class.getName(), countdown.getComponent().getClassName());
        Robolectric.buildActivity(AlarmSnoozeActivity.class, countdown).setup();

        // The snooze notification uses the alarm id plus 20000, with the message formatted into
        // its title. Sending its first action must cancel the scheduled snooze and remove the
        // notification.
        Notification snoozing = shadowOf(notifications).getNotification(alarm.getAlarmId() + 20000);
        assertEquals(context.getString(R.string.notification_snooze_title, alarm.getMessage()),
                snoozing.extras.getString(Notification.EXTRA_TITLE));
        snoozing.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertNull(scheduled("isSnooze"));
        assertNull(shadowOf(notifications).getNotification(alarm.getAlarmId() + 20000));
    }

    @Test
    public void showIntentOfTheAlarmClockOpensTheAlarmListOverTheMainScreen() throws Exception {
        createAlarm(8, 0, false, 0);
        shadowOf(context).clearNextStartedActivities();
        // Sends the show intent the alarm clock holds. The recorded starts are then drained,
        // newest first.
        alarmManager().getNextAlarmClock().getShowIntent().send();
        ShadowLooper.idleMainLooper();
        // Newest first: the list, then the main screen below it.
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(context).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(Arrays.asList(AlarmListsActivity.class.getName(), MainTalkActivity.class.getName()), started);
    }

    /** The alarm scheduled for AlarmRingReceiver with the given extra, or null. */
    private ShadowAlarmManager.ScheduledAlarm scheduled(String extra) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager()).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped, and the first match, in the shadow's
            // order, is returned.
            Intent intent = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent();
            if (intent != null && AlarmRingReceiver.class.getName().equals(intent.getComponent().getClassName())
                    && (extra == null || intent.hasExtra(extra))) {
                return alarm;
            }
        }
        return null;
    }
}
