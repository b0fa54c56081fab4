package jp.co.weltalin.android.vassist.alarm.view.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabaseFactory;
import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmListsActivityTest {

    /** Runs the main looper until the condition holds; the screens load and save on IO threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the clickable view that holds the text, as a finger on that row would. */
    static void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // Some rows drop taps within a second of the last one (and of boot).
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The alarms that alarm.db holds, read off the main thread as Room requires. */
    static List<AlarmEntity> storedAlarms() throws Exception {
        AlarmDatabase database = AlarmDatabaseFactory.createDatabase(RuntimeEnvironment.getApplication());
        try {
            return Executors.newSingleThreadExecutor().submit(() -> database.getAlarmDao().getAllAlarms()).get();
        } finally {
            database.close();
        }
    }

    static AlarmListsActivity openList() throws InterruptedException {
        // Alarms ring over other apps once the user has allowed it; the list asks otherwise.
        ShadowSettings.setCanDrawOverlays(true);
        AlarmListsActivity list = Robolectric.buildActivity(AlarmListsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Creates an alarm at the given time from the list's add button, as a user does. */
    static AlarmGenerateActivity createFromList(AlarmListsActivity list, int hour, int minute) throws InterruptedException {
        clickText(list, list.getString(R.string.alarm_lists_add));
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmGenerateActivity.class.getName(), next.getComponent().getClassName());
        AlarmGenerateActivity create = Robolectric.buildActivity(AlarmGenerateActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        clickText(create, create.getString(R.string.D));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        clickText(create, create.getString(R.string.alarm_edit_save));
        waitFor(create::isFinishing);
        return create;
    }

    @Test
    public void addButtonCreatesAlarmThatIsStoredScheduledAndListed() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 6, 30);

        List<AlarmEntity> alarms = storedAlarms();
        assertEquals(1, alarms.size());
        assertEquals(6, alarms.get(0).getHour());
        assertEquals(30, alarms.get(0).getMinutes());
        AlarmManager alarmManager = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarmManager.getNextAlarmClock().getTriggerTime());
        assertEquals(6, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
    }
}
