/*
 * Checks how stored alarms are set again at boot. reboot empties the shadow AlarmManager and
 * broadcasts ACTION_BOOT_COMPLETED, and the app's receivers must schedule the alarms again from
 * the database. One test expects the alarm clock back at its stored time, with show and fire
 * intents aimed at the app's receivers. The other moves two alarms into the past and expects the
 * one-off alarm turned off, the daily one set forward and a logged analytics event. Alarms are
 * created and read through the list screen test's helpers.
 */
package jp.co.weltalin.android.vassist.presentation.model.receiver;

import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.alarmManager;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.createFromList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.storedAlarms;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

import jp.co.weltalin.android.vassist.AnalyticsStartTest;
import jp.co.weltalin.android.vassist.TestGlobalApplication;
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

/** The stored alarms set again after a boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /** A reboot: the alarm manager forgets every alarm. */
    private static void reboot() {
        AlarmManager manager = alarmManager();
        // Cancelling each alarm by its PendingIntent leaves the shadow's scheduled list empty. The
        // boot broadcast must then rebuild the schedule on its own.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the boot receivers before the caller starts polling.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Compares the hour and minute of the next alarm clock's trigger time in the default time
     * zone. It returns false when no alarm clock is set, so it can be polled until one appears.
     */
    private static boolean nextAlarmClockAt(int hour, int minute) {
        AlarmManager.AlarmClockInfo next = alarmManager().getNextAlarmClock();
        if (next == null) {
            return false;
        }
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(next.getTriggerTime());
        return time.get(Calendar.HOUR_OF_DAY) == hour && time.get(Calendar.MINUTE) == minute;
    }

    /**
     * Calls storedAlarms inside a polling lambda and rethrows any exception from it as an
     * IllegalStateException.
     */
    private static boolean firstAlarmEnabled() {
        try {
            return storedAlarms().get(0).isEnabled();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void bootSetsTheStoredAlarmAgain() throws Exception {
        createFromList(openList(), 6, 30);

        reboot();

        // Rescheduling after boot runs asynchronously, so the test waits until the alarm clock is
        // back at 6:30.
        waitFor(() -> nextAlarmClockAt(6, 30));
        // The alarm clock's show intent must target AlarmShowIntentReceiver. The operation must
        // target AlarmRingReceiver and carry the stored alarm's id as alarmId; the default of -1
        // makes a missing extra fail the check.
        Intent show = shadowOf(alarmManager().getNextAlarmClock().getShowIntent()).getSavedIntent();
        assertEquals(AlarmShowIntentReceiver.class.getName(), show.getComponent().getClassName());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).peekNextScheduledAlarm();
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmRingReceiver.class.getName(), fire.getComponent().getClassName());
        assertEquals(storedAlarms().get(0).getAlarmId(), fire.getIntExtra("alarmId", -1));
    }

    @Test
    public void alarmsMissedWhileOffAreTurnedOffOrSetForTheirNextDayAndLogged() throws Exception {
        AlarmListsActivity list = openList();
        // Holds the list and both create screens, so all three can be paused at the end to flush
        // analytics.
        List<Activity> screens = List.of(list, createFromList(list, 6, 30), createFromList(list, 7, 15));
        // Both times passed while the device was off; the 7:15 alarm repeats every day.
        long past = System.currentTimeMillis() - 3_600_000L;
        AlarmDatabase database = AlarmDatabaseFactory.createDatabase(RuntimeEnvironment.getApplication());
        // The update has no WHERE clause, so it writes every row. Both alarms get the past time,
        // and days_of_week becomes 127 only for the row whose hour is 7; every other row gets 0.
        database.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE table_alarm SET alarm_time = ?, days_of_week = CASE hour WHEN 7 THEN ? ELSE 0 END",
                new Object[] {past, 127});
        database.close();

        reboot();

        // Waits for both outcomes together: the 7:15 alarm rescheduled and the first alarm, the
        // 6:30 one, turned off.
        waitFor(() -> nextAlarmClockAt(7, 15) && !firstAlarmEnabled());
        List<AlarmEntity> alarms = storedAlarms();
        // The turned-off alarm keeps its past time. The daily alarm stays enabled with a future
        // time and is the only alarm left scheduled.
        assertEquals(past, alarms.get(0).getAlarmTime());
        assertTrue(alarms.get(1).isEnabled());
        assertTrue(alarms.get(1).getAlarmTime() > System.currentTimeMillis());
        assertEquals(1, shadowOf(alarmManager()).getScheduledAlarms().size());
        // Leaving the screens sends the logs the analytics SDK holds; the boot log is among them.
        for (Activity screen : screens) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        }
        // Waits until the beacon server's logs for the "/v1/public/yql" path contain "a_fix", then
        // takes the "_E" entry named a_fix from them.
        AnalyticsStartTest.await(() ->
                AnalyticsStartTest.logs(TestGlobalApplication.beaconServer(), "/v1/public/yql").toString().contains("a_fix"));
        JsonObject fix = AnalyticsStartTest.find(AnalyticsStartTest.logs(TestGlobalApplication.beaconServer(), "/v1/public/yql"),
                null, "_E", "a_fix");
        // The a_fix event keys the first alarm's values by its id. The "b_" key must end with
        // "_enable:true" and the "a_" key with "_enable:false"; the whole event goes into the
        // failure message.
        int id = alarms.get(0).getAlarmId();
        assertTrue(fix.toString(), fix.get("b_" + id).getAsString().endsWith("_enable:true"));
        assertTrue(fix.toString(), fix.get("a_" + id).getAsString().endsWith("_enable:false"));
    }
}
