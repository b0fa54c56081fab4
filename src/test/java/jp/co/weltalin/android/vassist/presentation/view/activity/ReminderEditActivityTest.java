/*
 * Robolectric tests drive the reminder edit screen through its views, pickers and dialogs, then
 * check the reminder store, the alarm manager's schedule, the geofence list and the activity's
 * result intent. Before each test the fixture is reset and a local search server is started, and
 * its base URL goes into the feature-gate preferences so the place search sends its queries there.
 * New reminders are reached by clicking the list screen's first row and building the edit activity
 * from the intent that click started; stored ones are opened with createIntent and an id.
 * Main-looper idling after each click lets posted work and fragment transactions finish before
 * anything is asserted.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.dialog.MessageDialogFragment;
import jp.co.weltalin.android.vassist.dialog.SearchDialog;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.presentation.model.receiver.GlobalAlarmReceiver;
import jp.co.weltalin.android.vassist.usecase.ReminderFixture;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.stub.LocalSearchServer;
import jp.co.weltalin.stub.PlayLocationService;

@RunWith(RobolectricTestRunner.class)
public class ReminderEditActivityTest {

    /**
     * The Robolectric application, used for preferences, system services and intents in every
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Started in setUp and stopped in tearDown, so each test gets its own server and base URL.
     */
    private LocalSearchServer search;

    @Before
    public void setUp() throws Exception {
        // Runs before anything else in each test; later checks such as "exactly one stored
        // reminder" depend on starting from this reset state.
        ReminderFixture.reset();
        search = LocalSearchServer.start();
        // commit() writes synchronously, so the URL is already stored when the activities built
        // later read their settings; apply() would write in the background.
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, search.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        search.stop();
    }

    /** The edit screen as the list's "add" row opens it. */
    private ReminderEditActivity openNew() {
        // setup() takes the list activity through create, start and resume so its views exist.
        ReminderListActivity list = Robolectric.buildActivity(ReminderListActivity.class,
                ReminderListActivity.createSidebarIntent(context)).setup().get();
        RecyclerView rows = list.findViewById(R.id.list_reminders);
        // The rows must be laid out before getChildAt(0) can return a view to click.
        ReminderFixture.layOut(rows);
        rows.getChildAt(0).findViewById(R.id.container).performClick();
        // Robolectric records started activities instead of launching them, so the edit screen is
        // built by hand from the intent the click produced.
        Intent next = shadowOf(list).getNextStartedActivity();
        return open(next);
    }

    private static ReminderEditActivity open(Intent intent) {
        ReminderEditActivity activity = Robolectric.buildActivity(ReminderEditActivity.class, intent).setup().get();
        // Runs the tasks the activity posted while it was being set up, so that the views are
        // filled in before the caller reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The last dialog fragment the screen added, as shown. */
    private static AlertDialog lastDialog(ReminderEditActivity activity) {
        // Pending fragment commits only run when the looper idles. Without this, a dialog just
        // requested would not be in the list yet. An empty list makes the index -1 and throws.
        ShadowLooper.idleMainLooper();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (AlertDialog) ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
    }

    /**
     * Picking the location radio button must reveal the place section. Clicking the place row then
     * opens the picker that the caller uses, which is the search dialog or the popup. Idling lets
     * that picker appear.
     */
    private static ReminderEditActivity choosePlaceMode(ReminderEditActivity activity) {
        activity.findViewById(R.id.rb_mode_location).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reminder_place_section).getVisibility());
        activity.findViewById(R.id.reminder_place_row).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void timeReminderIsSavedWithItsAlarm() throws Exception {
        ReminderEditActivity activity = openNew();
        ((EditText) activity.findViewById(R.id.reminder_title_input)).setText("薬を飲む");
        activity.findViewById(R.id.reminder_date_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is January. The screen shows it unpadded as
        // "2030/1/15", while the time 9:05 shows as "09:05".
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.reminder_time_text).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("2030/1/15", ((TextView) activity.findViewById(R.id.reminder_date_text)).getText().toString());
        assertEquals("09:05", ((TextView) activity.findViewById(R.id.reminder_time_text)).getText().toString());

        activity.findViewById(R.id.reminder_save).performClick();

        // Parsed in the JVM's default time zone and divided by 1000, because a reminder's time is
        // stored in seconds. The alarm's trigger below is in milliseconds, hence seconds * 1000.
        long seconds = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2030/01/15 09:05").getTime() / 1000;
        List<Reminder> stored = new ReminderManager().loadEnabledReminders();
        assertEquals(1, stored.size());
        assertEquals("薬を飲む", stored.get(0).title);
        assertEquals(Reminder.TriggerType.TIME, stored.get(0).triggerType);
        assertEquals(seconds, stored.get(0).time);
        // Its PendingIntent must point at GlobalAlarmReceiver, which is how the saved reminder
        // reaches the app when it fires.
        ShadowAlarmManager.ScheduledAlarm alarm = ReminderFixture.reminderAlarms(context).get(0);
        assertEquals(seconds * 1000, alarm.triggerAtTime);
        assertEquals(GlobalAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The result intent carries the new reminder's id, so the calling screen can find it.
        assertEquals(stored.get(0).id, shadowOf(activity).getResultIntent().getLongExtra("result_key_reminder_id", 0));
    }

    @Test
    public void placeFromTheSearchIsSavedWithItsGeofenceOnceLocationIsAllowed() throws Exception {
        ReminderEditActivity activity = choosePlaceMode(openNew());
        // "dialog" is the tag under which the place row's click added the search dialog.
        SearchDialog dialog = (SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.search_box)).setText("渋谷");
        ListView results = dialog.getDialog().findViewById(R.id.result_list);
        // Results arrive from the local server off the main thread, so the test waits until the
        // adapter holds three rows.
        ReminderFixture.await(() -> results.getAdapter().getCount() == 3);
        // The recorded queries are the failure message, so a wrong URL or encoding shows up in the
        // report.
        assertTrue(search.queries().toString(), search.queries().contains("localsearch?query=渋谷"));
        // Picks position 1, the second result, with no row view passed.
        results.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("渋谷駅", ((TextView) activity.findViewById(R.id.reminder_place_name)).getText().toString());
        // Choosing "exit" is what makes the geofence's transition type EXIT, checked further down.
        activity.findViewById(R.id.reminder_place_exit).performClick();

        // Without background location, the screen asks for it and saves nothing.
        activity.findViewById(R.id.reminder_save).performClick();
        // Lets the permission dialog's fragment transaction run before it is looked up.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_location_permission"));
        assertTrue(new ReminderManager().loadEnabledReminders().isEmpty());

        ReminderFixture.grantLocation();
        // Saving again after the grant stores the reminder at once, which is why the store is read
        // without waiting.
        activity.findViewById(R.id.reminder_save).performClick();
        List<Reminder> stored = new ReminderManager().loadEnabledReminders();
        assertEquals(1, stored.size());
        Reminder reminder = stored.get(0);
        assertEquals(Reminder.TriggerType.GEOFENCE, reminder.triggerType);
        assertEquals("渋谷駅", reminder.packageName);
        assertEquals(2, reminder.requestCode);
        // The geofence is registered asynchronously, so the test waits for it to reach the
        // location service.
        ReminderFixture.await(() -> PlayLocationService.getInstance().getGeofences().size() == 1);
        Geofence fence = PlayLocationService.getInstance().getGeofences().get(0);
        // The geofence's request id is the reminder id as a string, which links a fence event back
        // to its reminder.
        assertEquals(String.valueOf(reminder.id), fence.getRequestId());
        // A tolerance of 1e-9 allows for floating-point rounding only.
        assertEquals(reminder.triggerLatitude, fence.getLatitude(), 1e-9);
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, fence.getTransitionTypes());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void placeSearchKeepsItsTextWhenTheScreenTurns() {
        // A second edit activity is built from the intent of the one openNew returned, because
        // recreate() needs a controller and openNew gives only the activity.
        ActivityController<ReminderEditActivity> screen =
                Robolectric.buildActivity(ReminderEditActivity.class, openNew().getIntent()).setup();
        SearchDialog dialog = (SearchDialog) choosePlaceMode(screen.get()).getSupportFragmentManager().findFragmentByTag("dialog");
        ((EditText) dialog.getDialog().findViewById(R.id.search_box)).setText("渋谷");

        // recreate() destroys and rebuilds the activity with its saved state. The restored
        // fragment is therefore a new instance and must be looked up again by tag.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        dialog = (SearchDialog) screen.get().getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("渋谷", ((EditText) dialog.getDialog().findViewById(R.id.search_box)).getText().toString());
    }

    @Test
    public void deniedLocationMessageStaysWhenTheScreenTurns() {
        ActivityController<ReminderEditActivity> screen =
                Robolectric.buildActivity(ReminderEditActivity.class, openNew().getIntent()).setup();
        // The permission result is delivered directly with a denial, without any system prompt.
        screen.get().onRequestPermissionsResult(1001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        screen.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(MessageDialogFragment.class.getName());
        assertEquals(context.getString(R.string.location_permission_denied_message),
                ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void homeFromThePopupIsTheStoredAddress() throws Exception {
        // The home address is stored before the screen opens, because the popup's home entry reads
        // it.
        AppPreferences.getInstance().setLatLonAddress("35.5", "139.5", "東京都港区1丁目");
        ReminderEditActivity activity = choosePlaceMode(openNew());
        // The place row's popup is not a fragment, so it is taken from the application's shadow as
        // the latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.dialog_destination_home).performClick();

        assertEquals("自宅", ((TextView) activity.findViewById(R.id.reminder_place_name)).getText().toString());
        assertEquals("東京都港区1丁目", ((TextView) activity.findViewById(R.id.reminder_place_address)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reminder_place_container).getVisibility());
    }

    @Test
    public void placeModeWithoutAPlaceSavesNothing() {
        ReminderEditActivity activity = openNew();
        // The place mode is chosen without picking a place, so the save has nothing to store.
        activity.findViewById(R.id.rb_mode_location).performClick();
        activity.findViewById(R.id.reminder_save).performClick();

        TextView message = lastDialog(activity).findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.reminder_place_not_selected), message.getText().toString());
        assertTrue(new ReminderManager().loadEnabledReminders().isEmpty());
        // The screen stays open after the message so the user can still pick a place.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheReminderAndItsAlarm() {
        // An hour ahead, so the reminder's alarm is in the future and gets scheduled, which gives
        // the delete something to remove.
        Reminder reminder = ReminderFixture.timeReminder("ゴミを出す", System.currentTimeMillis() / 1000 + 3600);
        ReminderEditActivity activity = open(ReminderEditActivity.createIntent(context, reminder.id));
        // titleEdit is read directly, which shows the stored reminder has been loaded into the
        // form.
        assertEquals("ゴミを出す", activity.titleEdit.getText().toString());

        // A click on placeHint opens the delete confirmation, and its positive button confirms.
        activity.placeHint.performClick();
        lastDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(new ReminderManager().loadAllReminders().isEmpty());
        assertTrue(ReminderFixture.reminderAlarms(context).isEmpty());
        assertTrue(activity.isFinishing());
        // After a delete the result id is -1 rather than a reminder id.
        assertEquals(-1, shadowOf(activity).getResultIntent().getLongExtra("result_key_reminder_id", 0));
    }

    @Test
    public void backAsksBeforeDiscardingTheEdit() {
        Reminder reminder = ReminderFixture.timeReminder("ゴミを出す", System.currentTimeMillis() / 1000 + 3600);
        ReminderEditActivity activity = open(ReminderEditActivity.createIntent(context, reminder.id));
        // Changing the title makes the form differ from what is stored, which is what makes back
        // ask before leaving.
        activity.titleEdit.setText("ちがう");

        activity.onBackPressed();
        // The first back press only shows the confirmation, so the activity must not be finishing
        // yet.
        assertFalse(activity.isFinishing());
        lastDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        // The discarded edit never reached the store, so the stored title is still the original
        // one.
        assertEquals("ゴミを出す", new ReminderManager().findReminder(reminder.id).title);
        assertEquals(reminder.id, shadowOf(activity).getResultIntent().getLongExtra("result_key_reminder_id", 0));
    }
}
