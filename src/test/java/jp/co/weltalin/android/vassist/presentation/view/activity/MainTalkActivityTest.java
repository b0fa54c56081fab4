/*
 * Drives the talk screen under Robolectric against a local talk API server: each test types or
 * taps, runs the main looper until an asynchronous condition holds, then checks the server's
 * recorded calls, the bubbles on screen and the history database. Setup order matters: the default
 * time zone is shifted, the database's static instance is cleared, the server is started and its
 * base URL is stored in preferences, and only then is the activity built. The helpers settle and
 * await advance looper time, with short real sleeps so background threads can finish, and bubbles,
 * findView and clickRow read or drive the view tree.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;
import jp.co.weltalin.android.vassist.chat.adapter.ChatAdapter;
import jp.co.weltalin.android.vassist.domain.model.Selectable;
import jp.co.weltalin.android.vassist.domain.model.display.MessageUser;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ChipListView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.FeedbackLayout;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.TwoColumnListView;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.stub.TalkApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainTalkActivityTest {

    private TalkApiServer server;
    private MainTalkActivity activity;

    /**
     * Initialised when the test object is built, before setUp replaces the default, so tearDown
     * can restore the zone the JVM started with.
     */
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        // A fixed clock: the local time is 2:30 at night.
        long now = System.currentTimeMillis() % 86_400_000L;
        // now is the milliseconds since UTC midnight, so a raw offset of 9,000,000 − now puts
        // local time at 9,000,000 ms after midnight whatever the real hour; at 13:00 UTC, for
        // example, now is 46,800,000 and the offset is −37,800,000.
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) (9_000_000L - now), "night"));
        // Sets the static instance field to null by reflection, so the next getInstance call
        // cannot return the object an earlier test used.
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The server must be running before its URL is written and the activity is built.
        server = TalkApiServer.start();
        // One article dated today; the drawer test expects exactly one unread item from it.
        server.addArticle(new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.JAPAN).format(new java.util.Date()),
                "お知らせ", "articles/news.html");
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the URL is in place before the activity is created.
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        ActivityController<MainTalkActivity> controller = Robolectric.buildActivity(MainTalkActivity.class).setup();
        activity = controller.get();
        // Lets the greeting and other delayed start-up work reach the screen before any test looks
        // at it.
        settle();
    }

    @After
    public void tearDown() {
        // Restores the zone, because the shifted default would otherwise carry into later tests in
        // the same JVM.
        java.util.TimeZone.setDefault(zone);
        server.stop();
    }

    /**
     * Runs 5 × 400 ms = 2 s of main-looper time, enough for delayed UI work that waits on no other
     * thread.
     */
    private void settle() {
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Polls up to 300 times; each pass runs 50 ms of looper time and sleeps 10 ms of real time so
     * IO and network threads can progress. A timeout does not fail here: the caller's assertions
     * afterwards fail instead. The final settle runs whatever the condition's change posted.
     */
    private void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        settle();
    }

    /**
     * The reply rows are stored and the last reply is handled on the main thread: the send button,
     * off while a request runs, is on again.
     */
    private boolean replied(int rows) {
        // Asking only for _id is enough to count every stored row.
        return HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size() == rows
                && activity.findViewById(R.id.talk_send).isEnabled();
    }

    /** The texts of the bubbles on screen, top to bottom. */
    public static List<String> bubbles(MainTalkActivity activity) {
        RecyclerView list = activity.findViewById(R.id.answer_list);
        // A fixed 1080 × 20000 px layout gives the list room to bind a child for each row, so
        // every bubble is present; children without chat_text, such as menus or feedback rows, are
        // skipped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.chat_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Only sets the text and clicks send; callers must wait for the result themselves.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.talk_input)).setText(text);
        activity.findViewById(R.id.talk_send).performClick();
    }

    @Test
    public void typedTalkShowsReplyAndStoresIt() throws Exception {
        type("こんにちは");
        await(() -> replied(1));

        List<String> bubbles = bubbles(activity);
        // The server records each talk request, so the typed text can be checked as it arrived.
        assertEquals("こんにちは", server.talkCalls().get(0).utterance);
        assertTrue(bubbles.contains("こんにちは"));
        // The last bubble is the reply, which opens by repeating the utterance.
        assertTrue(bubbles.get(bubbles.size() - 1).startsWith("「こんにちは」ですね。"));
        ContentValues row = HistoryDatabase.getInstance().queryAll(new String[]{"answer_text", "intext"}).get(0);
        assertEquals("こんにちは", row.getAsString("intext"));
        // Once the bubble has appeared, the reply's good/bad row follows it.
        assertTrue(findView(activity.findViewById(R.id.answer_list), FeedbackLayout.class) != null);
    }

    @Test
    public void failedCallShowsErrorBubbleAndEmptyInputSendsNothing() throws Exception {
        // Input of spaces only; after settle the server must have seen no call.
        type("   ");
        settle();
        assertEquals(0, server.talkCalls().size());

        type("エラー503");
        // The utterance names a status, and the error bubble carries that same number, 503.
        await(() -> bubbles(activity).contains(activity.getString(R.string.talk_error_server, 503)));
        assertEquals(1, server.talkCalls().size());
        assertTrue(bubbles(activity).contains(activity.getString(R.string.talk_error_server, 503)));
        // A failed call stores no history row.
        assertEquals(0, HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size());
    }

    @Test
    public void greetingMenuSendsItsTextAndChipOpensSettings() throws Exception {
        // The greeting depends on the 2:30 local time set in setUp.
        assertEquals("遅くまでお疲れさまです。", bubbles(activity).get(0));

        // The settings chips: the second opens the settings screen.
        ChipListView chips = findView(activity.findViewById(R.id.suggest_container), ChipListView.class);
        ViewGroup group = chips.findViewById(R.id.chip_group);
        // The chip at index 1 is the one expected to open the settings screen.
        group.getChildAt(1).performClick();
        // getNextStartedActivity returns the intent the click recorded.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingDetailActivity.class.getName(), started.getComponent().getClassName());

        // The night's template menu is the row under the greeting.
        RecyclerView list = activity.findViewById(R.id.answer_list);
        TwoColumnListView menu = findView(list, TwoColumnListView.class);
        TextView first = menu.findViewById(R.id.one_day_first);
        assertEquals("明日の天気", first.getText().toString());
        ((View) first.getParent()).performClick();
        await(() -> server.talkCalls().size() == 1);
        // The sent utterance differs from the label shown ("明日の天気" on screen, "明日の天気は" sent).
        assertEquals("明日の天気は", server.talkCalls().get(0).utterance);
    }

    @Test
    public void drawerOpensFromMenuButtonAndItsRowsLeadToTheirScreens() throws Exception {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.main_menu_icon).performClick();
        // The click only starts the drawer's slide; slide runs it until it is fully open.
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The unread count of the updated information (one article from the stand-in).
        TextView badge = activity.findViewById(R.id.updated_information_badge);
        // The badge becomes visible only after the article list comes back from the server.
        await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        // Prefix for the screens whose class names are given here as strings.
        String screens = MainTalkActivity.class.getPackage().getName() + ".";
        Object[][] rows = {
                {R.string.menu_updated_information, screens + "UpdatedInformationActivity"},
                {R.string.menu_history, HistoryActivity.class.getName()},
                {R.string.menu_settings, SettingDetailActivity.class.getName()},
                {R.string.menu_user_info, screens + "SettingUserInfoActivity"},
                {R.string.menu_reminders, screens + "ReminderListActivity"},
                {R.string.menu_alarms, AlarmListsActivity.class.getName()},
                {R.string.menu_howto, screens + "HowtoActivity"},
        };
        for (Object[] row : rows) {
            // getNextStartedActivity consumes started intents in order, so each assertion reads
            // the intent of the row just clicked.
            clickRow(drawer, activity.getString((Integer) row[0]));
            assertEquals(row[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // slide only advances motion already started, so the row clicks must have begun the close
        // it finishes.
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // A recommend item sends its keyword's utterance; the dark-theme switch stores the choice.
        clickRow(drawer, activity.getResources().getStringArray(R.array.shortcut_icon_title_list)[0]);
        await(() -> server.talkCalls().size() == 1);
        assertEquals(activity.getResources().getStringArray(R.array.alert_name_list)[0], server.talkCalls().get(0).utterance);
        // One click turns the switch on, and the choice is read back from the stored preferences.
        activity.findViewById(R.id.dark_theme_switch).performClick();
        assertTrue(AppPreferences.getInstance().shouldUseDarkTheme());

        // The links under the rows.
        clickRow(drawer, activity.getString(R.string.menu_license));
        // The license row opens a fixed URL as the data of a view intent.
        assertEquals("https://voice-app.example/license/android_v3.html", shadowOf(activity).getNextStartedActivity().getDataString());
        clickRow(drawer, activity.getString(R.string.menu_store));
        // The store link carries this app's package name and a referrer parameter.
        assertEquals("market://details?id=" + activity.getPackageName() + "&referrer=vassist",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The sidebar title shows the app's version name.
        assertEquals(CommonApplication.getVersionName(), ((TextView) activity.findViewById(R.id.sidebar_title)).getText().toString());
    }

    /** Runs the drawer's slide to its end, as the frames drawn on a device do. */
    private static void slide(DrawerLayout drawer) {
        // Runs 20 frames of 50 ms, 1 s in all; computeScroll moves the drawer by the time passed,
        // as a drawn frame would.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** Clicks the drawer row that shows this text. */
    static void clickRow(View root, String text) {
        // The whole text must match. The parent is clicked because the row, not its label, takes
        // the click. The walk goes on through the siblings, so each matching label has its parent
        // clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            ((View) root.getParent()).performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickRow(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void historyListsRepliesSavesFeedbackAndDeletes() throws Exception {
        type("天気");
        // Waits only for the stored row, since the history screen reads from the database.
        await(() -> HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size() == 1);

        // The history screen is built on its own and reads the same database.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        ViewGroup items = history.findViewById(R.id.history_items);
        await(() -> items.getChildCount() == 1);
        assertEquals(1, items.getChildCount());
        TextView answer = items.getChildAt(0).findViewById(R.id.address_static);
        assertTrue(answer.getText().toString().startsWith("「天気」ですね。"));

        // Tapping good must reach both the server and the local row.
        items.getChildAt(0).findViewById(R.id.good).performClick();
        await(() -> server.feedbacks().size() == 1 && "1".equals(HistoryDatabase.getInstance()
                .queryAll(new String[]{"good"}).get(0).getAsString("good")));
        assertEquals("1", server.feedbacks().get(0).get("feedback"));
        // The feedback names the utterance id that the talk request carried.
        assertEquals(server.talkCalls().get(0).utteranceId, server.feedbacks().get(0).get("uttid"));
        // The reply id sent with the feedback starts with "r".
        assertTrue(server.feedbacks().get(0).get("reply_id").startsWith("r"));
        assertEquals("1", HistoryDatabase.getInstance().queryAll(new String[]{"good"}).get(0).getAsString("good"));

        // Calls the options handler directly, as a tap on the delete menu item would.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_history));
        settle();
        // The confirmation dialog is found by its fragment tag.
        DialogFragment dialog = (DialogFragment) history.getSupportFragmentManager().findFragmentByTag("delete_history");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        // In this dialog the negative button is the one that deletes: all rows are gone and the
        // empty message shows.
        assertEquals(0, HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size());
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_message).getVisibility());
    }

    @Test
    public void secondTurnSendsStoredReplyAsContext() throws Exception {
        type("しりとり");
        await(() -> replied(1));
        type("りんご");
        await(() -> replied(2));

        // The first request carries no earlier replies and the second carries the one stored by
        // the first turn.
        assertEquals(0, server.talkCalls().get(0).previousCount);
        assertEquals(1, server.talkCalls().get(1).previousCount);
        List<String> bubbles = bubbles(activity);
        // The reply counts the turn ("2回目").
        assertTrue(bubbles.get(bubbles.size() - 1).startsWith("「りんご」ですね。2回目"));
    }

    @Test
    public void storedHistoryIsTrimmedToHundredRows() throws Exception {
        // In the database cleared by setUp these 100 rows take ids 1 to 100, so the reply to be
        // sent next gets id 101.
        for (int i = 0; i < 100; i++) {
            ContentValues row = new ContentValues();
            row.put("type", 1);
            row.put("answer_text", "old " + i);
            HistoryDatabase.getInstance().insertRecord(row);
        }
        type("こんばんは");
        // the rows are trimmed on the IO thread after the insert, before the reply is handled
        await(() -> server.talkCalls().size() == 1 && replied(100)
                && HistoryDatabase.getInstance().queryById(new String[]{"_id"}, 101).size() == 1);

        List<ContentValues> rows = HistoryDatabase.getInstance().queryAll(new String[]{"_id"});
        assertEquals(100, rows.size());
        // 100 old rows + 1 new = 101, trimmed back to 100 by dropping id 1, the oldest.
        assertEquals(0, HistoryDatabase.getInstance().queryById(new String[]{"_id"}, 1).size());
    }

    @Test
    public void unreachableServerShowsNetworkErrorBubble() throws Exception {
        // With the server stopped before the send, the connection itself fails, which differs from
        // a server error.
        server.stop();
        type("もしもし");
        await(() -> bubbles(activity).contains(activity.getString(R.string.talk_error_network)));
        assertTrue(bubbles(activity).contains(activity.getString(R.string.talk_error_network)));
        // After a failure the send button is enabled again.
        assertTrue(activity.findViewById(R.id.talk_send).isEnabled());
    }

    /** Earlier rows wait above the timeline; the adapter reports each change of its positions. */
    @Test
    public void earlierRowsShowOnPullDownAndRemovalsKeepPositions() {
        // The timeline must be on before the rows are given to the screen.
        AppPreferences.getInstance().setEnableTimeline(true);
        RecyclerView list = activity.findViewById(R.id.answer_list);
        ChatAdapter adapter = (ChatAdapter) list.getAdapter();
        List<Selectable> rows = new ArrayList<>();
        for (String text : new String[]{"前の一", "前の二", "前の三"}) {
            rows.add(new MessageUser(text, "", true, 0));
        }
        activity.showRows(rows);
        // The item count as shown, before any removal.
        int shown = adapter.getItemCount();
        List<String> changes = new ArrayList<>();
        // Records each change as "+start,count" or "-start,count", in order.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("-" + start + "," + count);
            }
        });
        // A hidden row leaves the shown positions as they are; the first shown row is at 0.
        adapter.removeItem(0);
        // Only one of the two removals is reported and counted, so this one reaches a row that is
        // not shown.
        adapter.removeItem(2);
        assertEquals(shown - 1, adapter.getItemCount());
        assertEquals("[-0,1]", changes.toString());

        // Lays the list out so the touch events below reach a sized view.
        bubbles(activity);
        long now = SystemClock.uptimeMillis();
        // A drag down of 100 px, from y 100 to y 200.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // The pull reports two rows inserted at position 0, above the rows already shown.
        assertEquals("[-0,1, +0,2]", changes.toString());
        assertTrue(bubbles(activity).contains("前の二"));
    }

    /**
     * Depth-first, pre-order search that includes root itself; returns the first match or null
     * when none exists.
     */
    static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
