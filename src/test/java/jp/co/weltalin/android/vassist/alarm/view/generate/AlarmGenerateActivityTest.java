/*
 * Drives the alarm create screen. Each test opens the screen from the list (or directly, for the
 * volume check), sets rows through their dialogs and switches, and saves. It then reads the
 * resulting AlarmEntity from the database and the next alarm clock from AlarmManager. Dialog
 * contents are reached through the latest dialog's window, and rows are clicked at their clickable
 * ancestor, where a tap would land. The navigation, search and wait helpers come from the list
 * test, so these tests follow its timing rules: a 1.1 s clock advance per click, and polling for
 * work done on IO threads.
 */
package jp.co.weltalin.android.vassist.alarm.view.generate;

import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.alarmManager;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickDialogButton;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.clickText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.createFromList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.find;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.findText;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openCreate;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.openList;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.save;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.setTime;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.storedAlarms;
import static jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

@RunWith(RobolectricTestRunner.class)
public class AlarmGenerateActivityTest {

    /**
     * Idles first so that a dialog opened by the previous click is shown before it is fetched;
     * this throws if no dialog has been shown yet.
     */
    private static View dialogView() {
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    /**
     * Finds the row by its title text and climbs to the first clickable ancestor, so that a type
     * search inside it reaches the row's own switch.
     */
    private static View rowOf(Activity activity, int title) {
        View view = findText(activity.getWindow().getDecorView(), activity.getString(title));
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Opens the R.string.p dialog, types the name into its field and confirms.
     */
    private static void setName(AlarmGenerateActivity create, String name) {
        clickText(create, create.getString(R.string.p));
        ((EditText) dialogView().findViewById(R.id.alarmNameEditText)).setText(name);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void rowsSetNameRepeatSnoozeRingingTimeVoiceStopAndWeatherOfTheSavedAlarm() throws Exception {
        AlarmListsActivity list = openList();
        AlarmGenerateActivity create = openCreate(list);
        setTime(create, 6, 30);
        setName(create, "起床");

        clickText(create, create.getString(R.string.u));
        // Flips the first visible switch inside the R.string.u dialog before confirming.
        find(dialogView(), SwitchCompat.class).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        clickText(create, create.getString(R.string.y));
        // Option labels are a number followed by the R.string.o text; this one is "3" plus that
        // text.
        String snoozeMinutes = "3" + create.getString(R.string.o);
        waitFor(() -> findText(dialogView(), snoozeMinutes) != null);
        clickText(dialogView(), snoozeMinutes);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        clickText(create, create.getString(R.string.w));
        String ringMinutes = "2" + create.getString(R.string.o);
        waitFor(() -> findText(dialogView(), ringMinutes) != null);
        clickText(dialogView(), ringMinutes);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        // Stopping by voice needs the microphone, weather sounds the location.
        find(rowOf(create, R.string.B), SwitchCompat.class).performClick();
        ShadowLooper.idleMainLooper();
        // Turning the switch on must first request the microphone permission; only the first
        // requested entry is checked.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(create).getLastRequestedPermission().requestedPermissions[0]);
        find(rowOf(create, R.string.F), SwitchCompat.class).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(create).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the location request as granted: 0 is PackageManager.PERMISSION_GRANTED, and 100
        // is the request code the test passes back to the screen.
        create.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        ShadowLooper.idleMainLooper();
        // Records the state the click below will produce, so the later assertion holds whichever
        // state the switch starts in.
        boolean vibrate = !find(rowOf(create, R.string.E), SwitchCompat.class).isChecked();
        find(rowOf(create, R.string.E), SwitchCompat.class).performClick();
        ShadowLooper.idleMainLooper();

        save(list, create);

        AlarmEntity alarm = storedAlarms().get(0);
        assertEquals("起床", alarm.getMessage());
        assertEquals(31, alarm.getDaysOfWeek());
        assertEquals(3, alarm.getSnoozeTime());
        assertEquals(2, alarm.getRingTime());
        assertEquals(1, alarm.getStopAlarmType());
        assertEquals(1, alarm.getSoundType());
        assertEquals(vibrate, alarm.isVibrate());
        // The default sound is a built-in one.
        assertTrue(alarm.getAlarmSound(), alarm.getAlarmSound().startsWith("android.resource://"));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(alarmManager().getNextAlarmClock().getTriggerTime());
        assertEquals(6, next.get(Calendar.HOUR_OF_DAY));
        // The next ring must fall on neither Saturday nor Sunday, which depends on the switch
        // flipped in the R.string.u dialog.
        assertTrue(next.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && next.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY);
    }

    /** Whether each shown row has the default marker just on defaultRow and "set default" just on picked. */
    private static boolean marks(String defaultRow, String picked) {
        // Only rows the RecyclerView has laid out are its children, so the check covers just those
        // rows.
        RecyclerView rows = find(dialogView(), RecyclerView.class);
        String marker = rows.getContext().getString(R.string.alarm_default_marker);
        String setDefault = rows.getContext().getString(R.string.alarm_set_default);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row fails if it holds the default text without the marker, or the marker without
            // that text, and likewise for the picked text and the set-default label. Example:
            // after picking three with five as the default, the five row must carry the marker,
            // the three row the set-default label, and no other row either.
            if ((findText(row, defaultRow) != null) != (findText(row, marker) != null)
                    || (findText(row, picked) != null) != (findText(row, setDefault) != null)) {
                return false;
            }
        }
        // Returns false when there are no rows, so waitFor keeps polling until the list is bound
        // instead of passing on an empty dialog.
        return rows.getChildCount() > 0;
    }

    @Test
    public void ringingTimeAndSnoozeDialogsMarkTheStoredDefaultAndOfferItOnADifferentPick() throws Exception {
        AlarmGenerateActivity create = openCreate(openList());
        String three = "3" + create.getString(R.string.o);
        String two = "2" + create.getString(R.string.o);
        // Each dialog's row, with the default row it starts from (5 minutes; snooze off).
        String[][] dialogs = {{create.getString(R.string.w), "5" + create.getString(R.string.o)},
                {create.getString(R.string.y), create.getString(R.string.z)}};
        // Each round ends with three stored as the default, which the second marks check proves
        // before confirming.
        for (String[] dialog : dialogs) {
            clickText(create, dialog[0]);
            waitFor(() -> findText(dialogView(), three) != null);
            clickText(dialogView(), three);
            waitFor(() -> marks(dialog[1], three));
            // Making three the default moves the marker to it; picking two afterwards must then
            // offer set-default on two.
            clickText(dialogView(), create.getString(R.string.alarm_set_default));
            clickText(dialogView(), two);
            waitFor(() -> marks(three, two));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        }
    }

    private static void pickSound(int name) throws InterruptedException {
        // Looks the label up in the application's resources, so the helper needs no activity
        // argument.
        String sound = RuntimeEnvironment.getApplication().getString(name);
        waitFor(() -> findText(dialogView(), sound) != null);
        clickText(dialogView(), sound);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void soundRowPicksTheSoundAndWithWeatherOneSoundPerWeather() throws Exception {
        AlarmListsActivity list = openList();
        AlarmGenerateActivity create = openCreate(list);
        setTime(create, 6, 30);
        clickText(create, create.getString(R.string.m));
        pickSound(R.string.E0);

        // Granting location beforehand lets the switch below turn on without a permission request.
        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        find(rowOf(create, R.string.F), SwitchCompat.class).performClick();
        ShadowLooper.idleMainLooper();
        clickText(create, create.getString(R.string.m));
        // With that switch on, the sound dialog shows the R.string.F0 entry, which opens a further
        // picker for pickSound.
        clickText(dialogView(), create.getString(R.string.F0));
        pickSound(R.string.B0);
        // This second confirm closes the outer sound dialog, which stayed open beneath the inner
        // picker.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        save(list, create);

        AlarmEntity alarm = storedAlarms().get(0);
        assertEquals(1, alarm.getSoundType());
        // The test expects the alarm and rain sounds to point at raw/alarm_sound_c and the snow
        // sound at raw/alarm_sound_b.
        assertTrue(alarm.getAlarmSound(), alarm.getAlarmSound().endsWith("/raw/alarm_sound_c"));
        assertTrue(alarm.getSnowSound(), alarm.getSnowSound().endsWith("/raw/alarm_sound_b"));
        assertTrue(alarm.getRainSound(), alarm.getRainSound().endsWith("/raw/alarm_sound_c"));
    }

    @Test
    public void volumeBarSetsTheAlarmVolumeAndLeavingRestoresIt() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // Starts from a known alarm volume of 5, so the restore at the end can be checked.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        // Built directly, without the list, because only the screen's own volume handling is under
        // test.
        ActivityController<AlarmGenerateActivity> controller = Robolectric.buildActivity(AlarmGenerateActivity.class).setup();
        ShadowLooper.idleMainLooper();
        SeekBar volume = find(controller.get().getWindow().getDecorView(), SeekBar.class);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), volume.getMax());

        volume.setProgress(2);
        // setProgress reports its change with fromUser false, so the listener is called again with
        // true, as a drag would.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 2, true);
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // Tearing the screen down must put the alarm stream back to the 5 it had before the screen
        // changed it.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void alarmAtTheSameTimeAsAnotherNamesTheOtherOne() throws Exception {
        AlarmListsActivity list = openList();
        AlarmGenerateActivity first = openCreate(list);
        setTime(first, 6, 30);
        setName(first, "起床");
        save(list, first);

        // The second alarm at 6:30 is still saved; the toast only names the existing alarm that
        // shares the time.
        createFromList(list, 6, 30);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("「起床」"));
        assertEquals(2, storedAlarms().size());
    }
}
