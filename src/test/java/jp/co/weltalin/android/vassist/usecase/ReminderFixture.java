package jp.co.weltalin.android.vassist.usecase;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.data.repository.database.GlobalAlarmDao;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.presentation.model.receiver.GlobalAlarmReceiver;
import jp.co.weltalin.stub.PlayLocationService;

/**
 * What the reminder tests share: a fresh reminder table and geofencing service for each test,
 * the location permissions a place reminder needs, and waiting for the app's worker threads.
 */
public final class ReminderFixture {

    /**
     * The device's geofencing and fused location clients are the Play services stand-in
     * (robolectric.properties names this shadow).
     */
    @Implements(LocationServices.class)
    public static class ShadowLocationServices {
        @Implementation
        protected static GeofencingClient getGeofencingClient(Context context) {
            return PlayLocationService.getInstance();
        }

        @Implementation
        protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return PlayLocationService.getInstance();
        }
    }

    private ReminderFixture() {
    }

    /** The reminder table of this test's application, empty, and no geofence registered. */
    public static void reset() throws Exception {
        Constructor<GlobalAlarmDao> constructor = GlobalAlarmDao.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = GlobalAlarmDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        PlayLocationService.getInstance().reset();
    }

    /**
     * The alarms scheduled for reminders (the app's start schedules others of its own).
     */
    public static List<ShadowAlarmManager.ScheduledAlarm> reminderAlarms(Context context) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (GlobalAlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** A time reminder stored and scheduled as the app stores one. */
    public static Reminder timeReminder(String title, long seconds) {
        Reminder reminder = new Reminder();
        reminder.title = title;
        reminder.time = seconds;
        reminder.triggerType = Reminder.TriggerType.TIME;
        new ReminderManager().addReminder(reminder);
        return reminder;
    }

    /** Measures and lays out a list as a 1080-pixel-wide screen would. */
    public static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    public static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** Runs the main looper until the condition holds (work of other threads reports there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
