/*
 * Provides the shared Robolectric helpers that the alarm list, create and edit tests use, and
 * tests the list screen itself. The helpers open each screen by building its activity from the
 * intent the previous screen started. They find views by shown text or by type in a depth-first
 * walk, click through dialogs of either AlertDialog class, and read stored alarms straight from
 * the Room database. The screens load and save on IO threads, so callers pair each action with
 * waitFor, which keeps the main looper running until the expected state appears.
 */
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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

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
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms and sleeps 10 ms of real time for
        // the IO threads. The 300-round limit therefore gives at least 3 s of real time and 6 s of
        // looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // A final idle runs any work posted after the condition turned true; the assertion then
        // fails the test if the wait ran out.
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the clickable view that holds the text, as a finger on that row would. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    public static void clickText(View root, String text) {
        View view = findText(root, text);
        assertNotNull(text, view);
        // Climbs from the text view to its nearest clickable ancestor, the view a tap on that text
        // would hit.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        // Some rows drop taps within a second of the last one (and of boot).
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        view.performClick();
        // Runs what the click posted, such as opening a dialog or starting an activity, before the
        // caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    public static View findText(View view, String text) {
        // Matches the whole text exactly, with contentEquals so styled text also counts. isShown
        // skips views hidden by themselves or by an ancestor.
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
        // The search is depth-first in child order: the first match wins, and null means no shown
        // view has the text.
        return null;
    }

    /** The alarms that alarm.db holds, read off the main thread as Room requires. */
    public static List<AlarmEntity> storedAlarms() throws Exception {
        // Opens a new database handle on each call and closes it after the read, independent of
        // any handle a screen holds.
        AlarmDatabase database = AlarmDatabaseFactory.createDatabase(RuntimeEnvironment.getApplication());
        try {
            // The query runs on another thread and get() waits for it, rethrowing any failure
            // wrapped in an ExecutionException.
            return Executors.newSingleThreadExecutor().submit(() -> database.getAlarmDao().getAllAlarms()).get();
        } finally {
            database.close();
        }
    }

    public static AlarmListsActivity openList() throws InterruptedException {
        // Alarms ring over other apps once the user has allowed it; the list asks otherwise.
        ShadowSettings.setCanDrawOverlays(true);
        // setup() takes the activity through create, start and resume before the looper is idled
        // for the initial load.
        AlarmListsActivity list = Robolectric.buildActivity(AlarmListsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    /** Opens the create screen from the list's add button. */
    public static AlarmGenerateActivity openCreate(AlarmListsActivity list) {
        clickText(list, list.getString(R.string.alarm_lists_add));
        // Reading the next started intent consumes it, so a later call sees only activities
        // started after this one.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmGenerateActivity.class.getName(), next.getComponent().getClassName());
        AlarmGenerateActivity create = Robolectric.buildActivity(AlarmGenerateActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return create;
    }

    /** Sets the time through the time row's picker. */
    public static void setTime(Activity screen, int hour, int minute) {
        clickText(screen, screen.getString(R.string.D));
        // The cast requires the time row to open a framework TimePickerDialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        // Idles so the picker's callback updates the screen before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Saves the create screen and hands its result back to the list, which reloads on it. */
    public static void save(AlarmListsActivity list, AlarmGenerateActivity create) throws InterruptedException {
        clickText(create, create.getString(R.string.alarm_edit_save));
        waitFor(create::isFinishing);
        // The two activities are built separately, so the list receives the create screen's result
        // by hand, with the create screen's intent as the request.
        shadowOf(list).receiveResult(create.getIntent(), Activity.RESULT_OK, shadowOf(create).getResultIntent());
    }

    /** Creates an alarm at the given time from the list's add button, as a user does. */
    public static AlarmGenerateActivity createFromList(AlarmListsActivity list, int hour, int minute) throws InterruptedException {
        AlarmGenerateActivity create = openCreate(list);
        setTime(create, hour, minute);
        save(list, create);
        return create;
    }

    public static View row(AlarmListsActivity list, int index) throws InterruptedException {
        RecyclerView rows = list.findViewById(R.id.H);
        // Rows bind asynchronously after the load, so the helper waits until the requested index
        // exists.
        waitFor(() -> rows.getChildCount() > index);
        return rows.getChildAt(index);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Checks only the view's own visibility, not its ancestors', unlike the isShown test in
        // findText.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    public static void clickDialogButton(int which) {
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The framework and AppCompat AlertDialog classes are unrelated, so each needs its own
        // cast to reach getButton; any other dialog type fails the second cast.
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addButtonCreatesAlarmThatIsStoredScheduledAndListed() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 6, 30);

        List<AlarmEntity> alarms = storedAlarms();
        assertEquals(1, alarms.size());
        assertEquals(6, alarms.get(0).getHour());
        assertEquals(30, alarms.get(0).getMinutes());
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarmManager().getNextAlarmClock().getTriggerTime());
        assertEquals(6, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));

        View row = row(list, 0);
        // The row shows the hour without padding, as 6:30, with the alarm_am label beside it.
        assertNotNull(findText(row, "6:30"));
        assertNotNull(findText(row, list.getString(R.string.alarm_am)));
        assertNotNull(findText(row, list.getString(R.string.q)));
        // The R.string.no_days text shows for an alarm created with only a time set, and its
        // switch starts checked.
        assertNotNull(findText(row, list.getString(R.string.no_days)));
        assertTrue(find(row, SwitchCompat.class).isChecked());
    }

    @Test
    public void rowSwitchCancelsAndReschedulesTheAlarm() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 7, 15);
        SwitchCompat enable = find(row(list, 0), SwitchCompat.class);

        enable.performClick();
        // Turning the switch off must cancel the schedule and store the alarm as disabled.
        waitFor(() -> alarmManager().getNextAlarmClock() == null);
        assertTrue(!storedAlarms().get(0).isEnabled());

        // Clears earlier toasts, so the one checked below comes from re-enabling.
        ShadowToast.reset();
        enable.performClick();
        waitFor(() -> alarmManager().getNextAlarmClock() != null);
        assertTrue(storedAlarms().get(0).isEnabled());
        // The toast tells how long until it rings.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("後にアラームが鳴ります"));
    }

    @Test
    public void selectionModeDeletesCheckedAlarmsAndDeleteAllTheRest() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 5, 0);
        createFromList(list, 8, 0);
        // Waits until both rows are bound before clicking the menu item.
        row(list, 1);

        // The menu item with id 1 makes the rows show checkboxes.
        shadowOf(list).clickMenuItem(1);
        ShadowLooper.idleMainLooper();
        find(row(list, 0), CheckBox.class).performClick();
        // The button label is formatted with the count of checked rows, here 1.
        String deleteOne = list.getString(R.string.alarm_lists_delete_selected, 1);
        waitFor(() -> findText(list.getWindow().getDecorView(), deleteOne) != null);
        clickText(list, deleteOne);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            try {
                // BooleanSupplier cannot throw checked exceptions, so the database read's
                // exception is wrapped.
                return storedAlarms().size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The 8:00 alarm remains, so row 0, the checked one, held the 5:00 alarm.
        assertEquals(8, storedAlarms().get(0).getHour());

        // The menu item with id 2, once confirmed, deletes the remaining alarm without any row
        // being checked.
        shadowOf(list).clickMenuItem(2);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> {
            try {
                return storedAlarms().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // With no alarms left, the view R.id.I becomes shown.
        waitFor(() -> list.findViewById(R.id.I).isShown());
    }

    @Test
    public void backWithCheckedAlarmsAsksBeforeLeavingSelectionMode() throws Exception {
        AlarmListsActivity list = openList();
        createFromList(list, 9, 0);
        shadowOf(list).clickMenuItem(1);
        ShadowLooper.idleMainLooper();
        find(row(list, 0), CheckBox.class).performClick();
        waitFor(() -> findText(list.getWindow().getDecorView(), list.getString(R.string.alarm_lists_delete_selected, 1)) != null);

        list.onBackPressed();
        // Declining keeps the checkboxes, and the toast reports the cancel.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(list.getString(R.string.unsaved_changes_canceled), ShadowToast.getTextOfLatestToast());
        assertTrue(find(row(list, 0), CheckBox.class) != null);

        list.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the checkboxes from the rows without deleting the alarm, and the
        // screen stays open.
        waitFor(() -> find(list.findViewById(R.id.H), CheckBox.class) == null);
        assertEquals(1, storedAlarms().size());
        assertTrue(!list.isFinishing());
    }
}
