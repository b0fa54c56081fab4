/*
 * Exercises the alarm edit screen end to end under Robolectric. Each test creates an alarm through
 * the list and create screens, using the static helpers of the list test. It then opens the alarm
 * for editing by tapping the first list row, acts on the edit screen and waits for that screen to
 * finish. Results are checked in three places that the edit screen must keep in step: the rows
 * Room stores, the next alarm clock AlarmManager holds, and the alarm id the screen returns in its
 * result intent.
 */
package jp.co.weltalin.android.vassist.alarm.view.edit;

import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.alarmManager;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickDialogButton;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.createFromList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.findText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openCreate;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.save;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.setTime;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.row;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.storedAlarms;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Calendar;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.di.AlarmGenerateEditViewModelImpl.GreetingType;
import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmEditActivityTest {

    /**
     * Taps the first list row and builds the edit screen from the intent that tap started, so the
     * screen receives exactly the extras the list put in. Fails if the tap started any other
     * activity.
     */
    private static AlarmEditActivity openEdit(AlarmListsActivity list) throws InterruptedException {
        // This click does not go through clickText, so it makes the same 1.1 s clock advance
        // itself to get past the tap guard left by the previous click.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        ((android.view.ViewGroup) row(list, 0)).getChildAt(0).performClick();
        // Idling lets the posted click handling run, so the start request is recorded before it is
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), next.getComponent().getClassName());
        AlarmEditActivity edit = Robolectric.buildActivity(AlarmEditActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return edit;
    }

    @Test
    public void rowTapOpensStoredAlarmWhoseNewTimeIsSavedAndRescheduled() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 6, 30);
        AlarmEditActivity edit = openEdit(list);
        // The stored alarm is loaded into the screen; the R.string.q text is the same one a new
        // alarm's list row shows.
        assertNotNull(findText(edit.getWindow().getDecorView(), edit.getString(R.string.q)));

        setTime(edit, 19, 45);
        clickText(edit, edit.getString(R.string.alarm_edit_save));
        // Saving runs off the main thread and the screen finishes only afterwards, so waiting for
        // isFinishing waits for the save.
        waitFor(edit::isFinishing);

        // Still one row: editing updates the stored alarm instead of adding a second one.
        assertEquals(1, storedAlarms().size());
        assertEquals(19, storedAlarms().get(0).getHour());
        assertEquals(45, storedAlarms().get(0).getMinutes());
        Calendar next = Calendar.getInstance();
        // The rescheduled trigger must carry the new time, showing that the 6:30 schedule was
        // replaced.
        next.setTimeInMillis(alarmManager().getNextAlarmClock().getTriggerTime());
        assertEquals(19, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, next.get(Calendar.MINUTE));
        // With a default of 0, a missing extra fails this check unless the id itself is 0.
        assertEquals(storedAlarms().get(0).getAlarmId(), shadowOf(edit).getResultIntent().getIntExtra("result_key_alarm_id", 0));
    }

    @Test
    public void deleteAfterConfirmRemovesAndCancelsTheAlarm() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 6, 30);
        AlarmEditActivity edit = openEdit(list);

        clickText(edit, edit.getString(R.string.alarm_edit_delete));
        // Dismissing the confirmation with the negative button must leave the alarm stored.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, storedAlarms().size());

        clickText(edit, edit.getString(R.string.alarm_edit_delete));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(edit::isFinishing);
        assertTrue(storedAlarms().isEmpty());
        // A null next alarm clock shows that the deleted alarm's schedule was cancelled as well.
        assertNull(alarmManager().getNextAlarmClock());
        // After a delete, the result carries -1 instead of an alarm id.
        assertEquals(-1, shadowOf(edit).getResultIntent().getIntExtra("result_key_alarm_id", 0));
    }

    @Test
    public void ringingTimeAndSnoozeDialogsStartFromTheAlarmsOwnValues() throws Exception {
        AlarmListsActivity list = openList();
        AlarmGenerateActivity create = openCreate(list);
        // Picks "2" followed by the R.string.o text in both the R.string.w and R.string.y dialogs
        // on the create screen.
        for (int row : new int[]{R.string.w, R.string.y}) {
            clickText(create, create.getString(row));
            String twoMinutes = "2" + create.getString(R.string.o);
            // The choices appear only after the dialog loads them, so the test waits for the label
            // before clicking it.
            waitFor(() -> findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), twoMinutes) != null);
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), twoMinutes);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        save(list, create);

        AlarmEditActivity edit = openEdit(list);
        // Opens the same two dialogs on the edit screen and confirms without picking, so whatever
        // they preselect is saved. The stored 2s show that they start from the alarm's own values
        // rather than a default.
        for (int row : new int[]{R.string.w, R.string.y}) {
            clickText(edit, edit.getString(row));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
        clickText(edit, edit.getString(R.string.alarm_edit_save));
        waitFor(edit::isFinishing);
        assertEquals(2, storedAlarms().get(0).getRingTime());
        assertEquals(2, storedAlarms().get(0).getSnoozeTime());
    }

    @Test
    public void savingUnchangedAlarmKeepsItsGreeting() throws Exception {
        AlarmListsActivity list = openList();
        AlarmGenerateActivity create = openCreate(list);
        clickText(create, create.getString(R.string.n));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.Q)).check(R.id.S);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        save(list, create);
        assertEquals(GreetingType.Type1.getMessageTemplate(), storedAlarms().get(0).getGreetingMessage());

        AlarmEditActivity edit = openEdit(list);
        // Saving without touching anything must not overwrite the stored greeting with a default.
        clickText(edit, edit.getString(R.string.alarm_edit_save));
        waitFor(edit::isFinishing);
        assertEquals(GreetingType.Type1.getMessageTemplate(), storedAlarms().get(0).getGreetingMessage());
    }
}
