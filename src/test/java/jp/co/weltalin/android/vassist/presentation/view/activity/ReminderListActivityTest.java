/*
 * Robolectric tests of the reminder list screen cover the rows it shows, deleting one by swipe,
 * deleting all through the menu, the guide dialog shown on first run and from the menu, and
 * pinning a shortcut to the list. Reminders are created through ReminderFixture before the screen
 * opens, after setUp has reset it. Dialogs are found by fragment tag once the main looper has
 * idled, and stored reminders and scheduled alarms are read back to confirm what each action did.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.usecase.ReminderFixture;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderListActivityTest {

    /**
     * The Robolectric application, used to read strings and to reach the shortcut manager and
     * package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        ReminderFixture.reset();
    }

    private ReminderListActivity open() {
        ReminderListActivity activity = Robolectric.buildActivity(ReminderListActivity.class,
                ReminderListActivity.createSidebarIntent(context)).setup().get();
        // Runs the work the activity posted during setup, such as loading rows or queueing a
        // dialog.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The titles of the list's rows, top to bottom (the "add" row has none). */
    private static List<String> rows(ReminderListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.list_reminders);
        // Lays the list out first, since unlaid children would leave the loop below with nothing
        // to read.
        ReminderFixture.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.reminder_title);
            // Rows without a title view, such as the "add" row, are skipped rather than added as
            // empty strings.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static AlertDialog dialog(ReminderListActivity activity, String tag) {
        ShadowLooper.idleMainLooper();
        // Idling first lets a pending dialog commit run. A tag with no fragment gives null, which
        // the guide test relies on to show that no dialog appeared.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void listsRemindersAndSwipeDeletesOne() throws Exception {
        // Times are in seconds and an hour ahead, so both reminders are future ones with alarms to
        // schedule.
        long at = System.currentTimeMillis() / 1000 + 3600;
        ReminderFixture.timeReminder("牛乳を買う", at);
        Reminder second = ReminderFixture.timeReminder("電話する", at + 60);
        ReminderListActivity activity = open();
        assertEquals(List.of("牛乳を買う", "電話する"), rows(activity));

        // A swipe toward the start on the second row, as the list's touch helper reports it.
        RecyclerView list = activity.findViewById(R.id.list_reminders);
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration, so it is
        // found by scanning the decorations.
        ItemTouchHelper helper = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                helper = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        // The helper does not expose its callback, so the private mCallback field is read by
        // reflection to call onSwiped as a finished swipe would.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(helper)).onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.START);
        // Lays the list out again so the adapter change from the swipe is applied to the child
        // views.
        rows(activity);
        // Advances the looper one second so delayed work from the swipe has run before the rows
        // and the store are checked.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        assertEquals(List.of("牛乳を買う"), rows(activity));
        List<Reminder> stored = new ReminderManager().loadEnabledReminders();
        assertEquals(1, stored.size());
        assertEquals("牛乳を買う", stored.get(0).title);
        // Only the first reminder's alarm stays scheduled.
        assertEquals(1, ReminderFixture.reminderAlarms(context).size());
        // After a delete the result intent carries -1 as the reminder id.
        assertEquals(-1, shadowOf(activity).getResultIntent().getLongExtra("result_key_reminder_id", 0));
        assertTrue(second.id > 0);
    }

    @Test
    public void closeAllClearsEveryReminderAndItsAlarm() throws Exception {
        long at = System.currentTimeMillis() / 1000 + 3600;
        ReminderFixture.timeReminder("牛乳を買う", at);
        ReminderFixture.timeReminder("電話する", at + 60);
        ReminderListActivity activity = open();

        // The close_all menu item is clicked through the shadow, as a user would choose it from
        // the toolbar menu.
        shadowOf(activity).clickMenuItem(R.id.close_all);
        // The confirmation is the dialog tagged "delete_all_reminder", and only its positive
        // button performs the delete.
        dialog(activity, "delete_all_reminder").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(rows(activity).isEmpty());
        assertTrue(new ReminderManager().loadAllReminders().isEmpty());
        assertTrue(ReminderFixture.reminderAlarms(context).isEmpty());
    }

    @Test
    public void guideShowsOnTheFirstEmptyListOnlyAndFromTheMenu() {
        ReminderListActivity first = open();
        // The first opening of an empty list shows the guide by itself.
        assertNotNull(dialog(first, "display_reminder_guide"));
        // A second opening of an empty list shows no guide, so the first showing must be
        // remembered beyond that first activity.
        assertNull(dialog(open(), "display_reminder_guide"));

        ReminderListActivity third = open();
        Menu menu = ((Toolbar) third.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The menu item is matched by its title, and contentEquals compares the String with
            // the item's CharSequence title.
            if ("ガイド".contentEquals(menu.getItem(i).getTitle())) {
                third.onOptionsItemSelected(menu.getItem(i));
            }
        }
        // The menu opens the guide under a tag of its own, separate from the first-run tag.
        AlertDialog guide = dialog(third, "display_reminder_guide_for_menu");
        assertNotNull(guide);
        assertEquals(context.getString(R.string.reminder_guide_title),
                ((TextView) guide.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void shortcutEntryPinsTheList() {
        ReminderListActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.create_shortcut);
        // The dialog's negative button ("作成する") creates the shortcut.
        dialog(activity, "create_reminder_shortcut").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        // Reads back what the shadow ShortcutManager recorded as pinned.
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent intent = pinned.get(0).getIntent();
        assertEquals(ReminderListActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertFalse(activity.isFinishing());
    }
}
