/*
 * Robolectric tests type an utterance on MainTalkActivity, send it to TalkApiServer and check what
 * the reply did. That may be a stored and scheduled alarm or reminder, a changed talk speed or
 * volume, a started activity, a permission-gated call, place cards, answers built from device
 * calendar and contacts data, or the memory defrag card. setUp resets the HistoryDatabase
 * singleton and the reminder fixture, starts the server, points the feature-gate base URL at it
 * and builds the activity. Every test then goes through talk, which waits for a new history row
 * and a re-enabled send button before the test asserts. started() consumes recorded intents one at
 * a time, so each check reads the intent produced by the utterance just before it.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.market.TargetApp;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.AlarmDateTimeView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.CallView;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.DefragLayout;
import jp.co.weltalin.android.vassist.presentation.view.custom_view.ReminderView;
import jp.co.weltalin.android.vassist.usecase.AlarmUseCase;
import jp.co.weltalin.android.vassist.usecase.ReminderFixture;
import jp.co.weltalin.android.vassist.usecase.ReminderManager;
import jp.co.weltalin.stub.TalkApiServer;

/**
 * What a typed utterance's reply does on the main screen, the talk API stand-in choosing the
 * reply's method by the utterance's keyword.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyActionsTest {

    /** The device's calendar and contacts: tables named after the URI's first path segment. */
    public static class DeviceDataProvider extends ContentProvider {
        /**
         * A single SQLite database set by the calendar and contacts test before the provider is
         * registered. Both the calendar and contacts authorities read it.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the row id that SQLite returned to the URI, for example .../data/1. A failed
            // insert returns -1, which then becomes the last segment.
            return Uri.withAppendedPath(uri, String.valueOf(db.insert(uri.getPathSegments().get(0), null, values)));
        }

        @Override
        public String getType(Uri uri) {
            // No MIME types are given, and delete and update below change no rows and report 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The Robolectric application, which grants permissions and supplies the alarm, audio and
     * activity services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TalkApiServer server;
    /**
     * Built in setUp and shared by all helpers, so every utterance in a test goes to the same
     * screen.
     */
    private MainTalkActivity activity;

    @Before
    public void setUp() throws Exception {
        // HistoryDatabase keeps a static instance that would outlive the per-test Robolectric
        // application, so it is cleared by reflection and getInstance opens a new one.
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ReminderFixture.reset();
        server = TalkApiServer.start();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        // Built without an intent and taken through create, start and resume.
        activity = Robolectric.buildActivity(MainTalkActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Types the utterance, sends it and waits until its reply is stored and handled on the main
     * thread (the send button, off while the request runs, comes back on once the reply is handled).
     */
    private void talk(String text) throws Exception {
        // Counts history rows before sending, so the wait below can tell when this utterance's
        // reply has been stored.
        int replies = HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size();
        ((EditText) activity.findViewById(R.id.talk_input)).setText(text);
        activity.findViewById(R.id.talk_send).performClick();
        // Both conditions are needed, because the row is stored before the reply is handled and
        // the send button comes back only after handling.
        ReminderFixture.await(() -> HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size() > replies
                && activity.findViewById(R.id.talk_send).isEnabled());
        // Ten passes of layout, a global-layout dispatch and 200 ms of looper time advance the
        // clock about 2 s, letting views that react to layout or short delays settle.
        for (int i = 0; i < 10; i++) {
            ReminderFixture.layOut(activity.findViewById(R.id.answer_list));
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    /** The first view of that type in the laid-out answer list, once it is there (else null). */
    private <T extends View> T inList(Class<T> type) throws Exception {
        // The condition refreshes the bubbles and searches the answer list on each try, so it
        // holds once a matching view has been laid out.
        ReminderFixture.await(() -> {
            MainTalkActivityTest.bubbles(activity);
            return MainTalkActivityTest.findView(activity.findViewById(R.id.answer_list), type) != null;
        });
        return MainTalkActivityTest.findView(activity.findViewById(R.id.answer_list), type);
    }

    private Intent started() {
        // Robolectric's queue of started intents is consumed, so each call returns the next intent
        // or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Installs an app with a launcher activity that also handles the given filters. */
    private void installApp(String packageName, IntentFilter... filters) {
        // A minimal package with a single activity named "<package>.Main", which is the component
        // the launch assertions below expect.
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.processName = packageName;
        ActivityInfo main = new ActivityInfo();
        main.packageName = packageName;
        main.name = packageName + ".Main";
        main.processName = packageName;
        main.applicationInfo = app;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(main);
        // A MAIN/LAUNCHER filter lets launch-intent lookups for the package find this activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, main.name), launcher);
        // Extra filters, such as the mailto SENDTO filter in the app test, make the same activity
        // a handler for those intents too.
        for (IntentFilter filter : filters) {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(new ComponentName(packageName, main.name), filter);
        }
    }

    @Test
    public void alarmByTalkIsStoredScheduledAndShown() throws Exception {
        talk("アラーム 7時30分");

        // the reply stores the alarm on an IO thread
        AlarmUseCase stored = new AlarmUseCase(context);
        // Waits for alarm id 1, the first alarm stored on the IO thread mentioned above.
        ReminderFixture.await(() -> stored.isExistAlarm(1));
        // getAlarm returns an rx Observable, which is subscribed on the IO scheduler and blocked
        // on until it gives its first value.
        AlarmInfo alarm = stored.getAlarm(1).subscribeOn(rx.schedulers.Schedulers.io()).toBlocking().first();
        assertEquals(7, alarm.getHour());
        assertEquals(30, alarm.getMinute());
        // The expected trigger is today at 07:30:00.000, or tomorrow if that moment has passed. At
        // 08:00, for example, the alarm is due at 07:30 the next day.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.set(java.util.Calendar.HOUR_OF_DAY, 7);
        at.set(java.util.Calendar.MINUTE, 30);
        at.set(java.util.Calendar.SECOND, 0);
        at.set(java.util.Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() <= System.currentTimeMillis()) {
            at.add(java.util.Calendar.DATE, 1);
        }
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Finds the first scheduled alarm whose PendingIntent targets a class ending in
        // ".AlarmRingReceiver" and gives its trigger time, or 0 when there is none.
        Callable<Long> ring = () -> shadowOf(alarms).getScheduledAlarms().stream()
                .filter(a -> shadowOf(a.operation).getSavedIntent().getComponent().getClassName().endsWith(".AlarmRingReceiver"))
                .map(a -> a.triggerAtTime).findFirst().orElse(0L);
        ReminderFixture.await(() -> ring.call() != 0L);
        assertEquals(at.getTimeInMillis(), (long) ring.call());
        assertNotNull(inList(AlarmDateTimeView.class));

        // a reply without a time sets nothing and says so
        talk("アラーム そのうち");
        // The spoken reply is the sign that the utterance was handled, so the test waits for that
        // message bubble.
        ReminderFixture.await(() -> MainTalkActivityTest.bubbles(activity).contains(activity.getString(R.string.alarm_sender_null_message)));
        assertTrue(MainTalkActivityTest.bubbles(activity).contains(activity.getString(R.string.alarm_sender_null_message)));
        // No second alarm id exists, so the timeless reply stored nothing.
        assertFalse(new AlarmUseCase(context).isExistAlarm(2));
    }

    @Test
    public void reminderByTalkIsStoredScheduledAndShown() throws Exception {
        // The time in seconds before sending, which is the lower bound for the reminder's due
        // time.
        long before = System.currentTimeMillis() / 1000;
        talk("リマインダー追加 10分後 牛乳を買う");
        ReminderFixture.await(() -> !ReminderFixture.reminderAlarms(context).isEmpty());

        List<Reminder> stored = new ReminderManager().loadAllReminders();
        assertEquals(1, stored.size());
        assertEquals("牛乳を買う", stored.get(0).title);
        // Ten minutes is 600 s after the send. The 10 s window allows for the time between taking
        // before and the server working out the reminder.
        assertTrue(stored.get(0).time >= before + 600 && stored.get(0).time <= before + 610);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The reminder's time is in seconds and the alarm's trigger in milliseconds.
        assertEquals(stored.get(0).time * 1000, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertNotNull(inList(ReminderView.class));

        talk("リマインダー確認");
        List<String> bubbles = MainTalkActivityTest.bubbles(activity);
        // The listing reply's last bubble begins by echoing the utterance.
        assertTrue(bubbles.get(bubbles.size() - 1).startsWith("「リマインダー確認」ですね。"));
        assertTrue(activity.findViewById(R.id.talk_send).isEnabled());
    }

    @Test
    public void settingsChangeByTalk() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        int speed = prefs.getTalkSpeed();
        talk("ゆっくり話して");
        // Each speed utterance moves the talk speed one step, so slowing then speeding returns it
        // to its start.
        assertEquals(speed - 1, prefs.getTalkSpeed());
        talk("早く話して");
        assertEquals(speed, prefs.getTalkSpeed());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Setting the music volume to a known 5 makes each step predictable: 5 goes to 6, then two
        // decreases bring it to 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        talk("音量を上げて");
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        talk("音量を下げて");
        talk("音量を下げて");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the snooze reply opens the settings, the name and birthday replies the user info
        talk("スヌーズを10分に");
        // Each call to started() takes the intent that this utterance produced.
        assertEquals(SettingDetailActivity.class.getName(), started().getComponent().getClassName());
        talk("呼び名を設定して");
        assertEquals(SettingUserInfoActivity.class.getName(), started().getComponent().getClassName());
        talk("誕生日を設定して");
        assertEquals(SettingUserInfoActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void appsOpenByTalkAndAnUnknownOneIsBoundThroughThePicker() throws Exception {
        IntentFilter mailTo = new IntentFilter(Intent.ACTION_SENDTO);
        mailTo.addCategory(Intent.CATEGORY_DEFAULT);
        mailTo.addDataScheme("mailto");
        // Installed with a mailto filter, so the same package can also handle the mail reply's
        // SENDTO intent.
        installApp("com.example.memo", mailTo);
        talk("起動 com.example.memo");
        assertEquals("com.example.memo", started().getComponent().getPackageName());
        talk("カメラ");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
        talk("ビデオ");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started().getAction());
        talk("メール taro@example.com");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address from the utterance becomes the intent's mailto data.
        assertEquals("mailto:taro@example.com", mail.getDataString());

        // an app the server names but this device lacks: nothing opens, the picker binds one
        talk("起動 メモ");
        // The server names an app that is not installed, so no activity starts and the picker
        // fragment opens instead.
        assertNull(started());
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("app_picker");
        ((android.app.AlertDialog) picker.getDialog()).findViewById(R.id.btnOk).performClick();
        assertEquals("com.example.memo", started().getComponent().getPackageName());
        // Once bound, the same name opens the chosen package directly without the picker.
        talk("起動 メモ");
        assertEquals("com.example.memo", started().getComponent().getPackageName());

        // an app the server can't open: its bubble only
        talk("非対応 アプリ");
        assertNull(started());
        List<String> bubbles = MainTalkActivityTest.bubbles(activity);
        assertTrue(bubbles.get(bubbles.size() - 1).startsWith("「非対応 アプリ」ですね。"));
    }

    @Test
    public void callDialsAfterTheCountdownOnlyWithCallPermission() throws Exception {
        talk("電話 山田 0312345678");
        // Without CALL_PHONE no call view is added to the suggest container.
        assertNull(MainTalkActivityTest.findView(activity.findViewById(R.id.suggest_container), CallView.class));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        talk("電話 山田 0312345678");
        CallView call = MainTalkActivityTest.findView(activity.findViewById(R.id.suggest_container), CallView.class);
        // With the permission the view starts its countdown, and nothing has been started yet.
        assertTrue(call.isCalling());
        assertNull(started());
        // Five seconds of looper time let the countdown end, and the view then places the call
        // with ACTION_CALL and a tel: URI.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent dial = started();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());
    }

    @Test
    public void placeRepliesShowTheirCards() throws Exception {
        talk("場所 渋谷");
        View cards = lastCards();
        assertEquals(activity.getString(R.string.card_unkhome_title),
                ((TextView) cards.findViewById(R.id.layout_card1).findViewById(R.id.txt_card)).getText().toString());
        // The second card shows the place named in the utterance.
        assertEquals("渋谷", ((TextView) cards.findViewById(R.id.layout_card2).findViewById(R.id.txt_card)).getText().toString());
        // the unknown home card leads to the home address screen
        cards.findViewById(R.id.layout_card1).performClick();
        assertEquals(SettingHomeAddressActivity.class.getName(), started().getComponent().getClassName());

        talk("自宅 新宿");
        View last = lastCards();
        assertEquals(activity.getString(R.string.card_home_title), ((TextView) last.findViewById(R.id.layout_card1)
                .findViewById(R.id.txt_card)).getText().toString());
        assertEquals("新宿", ((TextView) last.findViewById(R.id.layout_card2).findViewById(R.id.txt_card)).getText().toString());
        // the place card lists its items; the picked one is said
        last.findViewById(R.id.layout_card2).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment filter = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("filter");
        shadowOf((android.widget.ListView) filter.getDialog().findViewById(R.id.list)).performItemClick(0);
        // Picking the first list item sends another utterance, so the server now has three calls:
        // the two typed ones and the pick, at index 2.
        ReminderFixture.await(() -> server.talkCalls().size() == 3);
        assertEquals("新宿の周辺", server.talkCalls().get(2).utterance);
    }

    /** The last card pair of the timeline. */
    private View lastCards() {
        // Child order in a RecyclerView need not match adapter order, so the row with the highest
        // adapter position that has a first card is kept. The result is null when no row has
        // cards.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.answer_list);
        View last = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.layout_card1) != null
                    && (last == null || list.getChildAdapterPosition(row) > list.getChildAdapterPosition(last))) {
                last = row;
            }
        }
        return last;
    }

    @Test
    public void calendarAndContactAnswersComeFromTheDevice() throws Exception {
        // create(null) opens an in-memory database. It is assigned before the providers are
        // registered so that every query has tables to read.
        DeviceDataProvider.db = SQLiteDatabase.create(null);
        DeviceDataProvider.db.execSQL("CREATE TABLE instances (_id INTEGER PRIMARY KEY, title TEXT, begin INTEGER, end INTEGER, allDay INTEGER, event_id INTEGER)");
        DeviceDataProvider.db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data7 TEXT, data8 TEXT, data9 TEXT)");
        // One provider class is registered under both authorities, and the table is chosen by each
        // URI's first path segment.
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.calendar");
        Robolectric.setupContentProvider(DeviceDataProvider.class, "com.android.contacts");
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        tomorrow.set(java.util.Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(java.util.Calendar.MINUTE, 0);
        ContentValues event = new ContentValues();
        event.put("title", "会議");
        event.put("begin", tomorrow.getTimeInMillis());
        // 3,600,000 ms is one hour, so an event beginning at 10:00 tomorrow ends at 11:00, as the
        // answer text below checks.
        event.put("end", tomorrow.getTimeInMillis() + 3_600_000L);
        event.put("allDay", 0);
        event.put("event_id", 7);
        DeviceDataProvider.db.insert("instances", null, event);
        ContentValues name = new ContentValues();
        // The name row and the phone row share contact_id 3, which ties the number to the name.
        name.put("contact_id", 3);
        name.put("mimetype", "vnd.android.cursor.item/name");
        name.put("data1", "山田 太郎");
        name.put("data2", "太郎");
        name.put("data3", "山田");
        DeviceDataProvider.db.insert("data", null, name);
        ContentValues phone = new ContentValues();
        phone.put("contact_id", 3);
        phone.put("mimetype", "vnd.android.cursor.item/phone_v2");
        phone.put("data1", "0312345678");
        phone.put("data2", 2);
        DeviceDataProvider.db.insert("data", null, phone);

        // without the permissions the answers carry no page
        talk("予定 明日");
        // The first history row is this reply, and without calendar access its html column is
        // null.
        assertNull(HistoryDatabase.getInstance().queryAll(new String[]{"html"}).get(0).getAsString("html"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS);
        talk("予定 明日");
        // Index 1 is the second reply. Its html links the event through event_id 7 and the event's
        // begin time in milliseconds.
        ContentValues calendar = HistoryDatabase.getInstance().queryAll(new String[]{"html", "answer_text"}).get(1);
        assertTrue(calendar.getAsString("answer_text").contains("10:00 - 11:00 会議"));
        assertTrue(calendar.getAsString("html").contains("calendar:7/beginTime=" + tomorrow.getTimeInMillis()));

        talk("連絡先 山田");
        // Index 2 is the contact reply, whose page holds a tel: link to the stored number.
        ContentValues contact = HistoryDatabase.getInstance().queryAll(new String[]{"html", "answer_text"}).get(2);
        assertTrue(contact.getAsString("answer_text").startsWith("山田 太郎"));
        assertTrue(contact.getAsString("html").contains("href=\"tel:0312345678\""));
    }

    @Test
    public void defragCardKillsOtherAppsProcessesAndShowsTheMemory() throws Exception {
        // An installed package other than this app, so there is another app's process to kill.
        installApp("com.example.game");
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 5,000,000,000 total and 2,000,000,000 available means 60% used and 40% free, as the
        // first card check expects.
        memory.totalMem = 5_000_000_000L;
        memory.availMem = 2_000_000_000L;
        shadowOf(manager).setMemoryInfo(memory);
        talk("最適化して");
        DefragLayout defrag = inList(DefragLayout.class);
        assertNotNull(defrag);
        // The shadow records the package passed to killBackgroundProcesses, so the wait ends once
        // that kill has reached the installed app.
        ReminderFixture.await(() -> "com.example.game".equals(shadowOf(manager).getBackgroundPackage()));
        assertEquals("com.example.game", shadowOf(manager).getBackgroundPackage());
        assertDefragCard(defrag, "メモリ使用率 60%", "空きメモリは40%です", "快適");

        // 90 % used after the next run (the button starts it once the kill has reported): the red state
        memory.availMem = 500_000_000L;
        shadowOf(manager).setMemoryInfo(memory);
        // The click is repeated until the button turns disabled, which shows that a new run has
        // started rather than the earlier one still finishing.
        ReminderFixture.await(() -> {
            defrag.findViewById(R.id.actionButton).performClick();
            return !defrag.findViewById(R.id.actionButton).isEnabled();
        });
        assertDefragCard(defrag, "メモリ使用率 90%", "空きメモリは10%です", "要最適化");
    }

    /** Waits for the run's rescan and its bar animation, then checks the card's figures and state. */
    private void assertDefragCard(DefragLayout defrag, String used, String free, String state) throws Exception {
        // The button is enabled again once the run has rescanned, and the extra second lets the
        // bar animation finish before the texts are read.
        ReminderFixture.await(() -> defrag.findViewById(R.id.actionButton).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(used, ((TextView) defrag.findViewById(R.id.title_text)).getText().toString());
        assertEquals(free, ((TextView) defrag.findViewById(R.id.subtitle_text)).getText().toString());
        assertEquals(state, ((TextView) defrag.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void defragCardOpensTheSmartToolWhenItIsInstalled() throws Exception {
        // The package is installed under the name TargetApp gives, so the card finds it and shows
        // its footer.
        installApp(TargetApp.getPackageName());
        talk("最適化して");
        DefragLayout defrag = inList(DefragLayout.class);
        assertEquals(View.VISIBLE, defrag.findViewById(R.id.footer).getVisibility());

        defrag.findViewById(R.id.cleanButton).performClick();
        Intent launch = started();
        // The launch goes to the "<package>.Main" activity that installApp registered with a
        // launcher filter.
        assertEquals(new ComponentName(TargetApp.getPackageName(), TargetApp.getPackageName() + ".Main"), launch.getComponent());
    }

    @Test
    public void finishReplyClosesTheScreen() throws Exception {
        assertFalse(activity.isFinishing());
        // talk returns only after the reply has been handled, so the finishing state can be
        // checked straight away.
        talk("終了");
        assertTrue(activity.isFinishing());
    }
}
