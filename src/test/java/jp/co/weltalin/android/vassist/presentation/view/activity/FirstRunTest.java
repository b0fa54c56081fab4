/*
 * Follows a new user from the launcher intent of SplashActivity through the terms, the voice data
 * install, the read-only screen and later launches. Each test seeds AppPreferences for one
 * scenario, calls launch(), and checks which screen, dialog or service comes next. Robolectric
 * keeps queues of started activities and services, and every getNext call removes one entry, so
 * the order of reads in each test matters. runUnzipService runs the install once the app has
 * queued it. giveStorage decides whether the install succeeds, and without it the storage error
 * dialog is expected. After each test the LocalBroadcastManager singleton is dropped.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.model.service.UnzipService;

/** What a new user meets from SplashActivity on (terms, voice data, read-only start, later launches). */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test sets its scenario through this instance before it calls launch().
     */
    private final AppPreferences prefs = AppPreferences.getInstance();

    @After
    public void dropBroadcastManager() throws ReflectiveOperationException {
        // The receivers of this test's screens must not hear the next test's broadcasts.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static reference cleared, the next getInstance builds a new manager without the
        // old receivers.
        instance.set(null, null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 50 ms looper time with a 5 ms real sleep, so about 30 s of looper
        // time. It returns silently on timeout, so callers assert afterwards.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Starts the launcher activity and returns the activity it opens next (null if none). */
    private Intent launch() throws InterruptedException {
        // The launcher intent has ACTION_MAIN, which
        // laterLaunchWithVoiceDataOpensMainTalkWithTheLaunchingIntent later expects to be
        // forwarded.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the popped intent back. The wait also ends
        // when the splash shows the "unzip_progress" dialog itself, and then next[0] stays null,
        // as laterLaunchWithoutVoiceDataInstallsItBeforeMainTalk expects.
        idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null
                || splash.getSupportFragmentManager().findFragmentByTag("unzip_progress") != null);
        return next[0];
    }

    private <T extends Activity> T open(Intent intent, Class<T> type) {
        // Checking the target class first makes a wrong screen fail with both class names instead
        // of a later cast or lookup error.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Gives the app's storage the room the voice data asks for. */
    static void giveStorage(Context app) {
        for (File dir : new File[]{app.getFilesDir(), app.getExternalFilesDir(null)}) {
            // getExternalFilesDir returns null when shared storage is unavailable, and registering
            // stats for null would fail, so that case is skipped.
            if (dir != null) {
                ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
            }
        }
    }

    /** Runs the UnzipService that the app started. */
    private void runUnzipService() {
        // Pops the oldest queued service start, which must be the install.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UnzipService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1 on the test thread;
        // callers then poll for its results.
        Robolectric.buildService(UnzipService.class, started).create().startCommand(0, 1);
    }

    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Returns null when no fragment has the tag, and tests use that null to assert that a
        // dialog is absent.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Fresh install: the terms screen, its start button, and the terms dialog accepted. */
    private TermImageActivity acceptTerms() throws InterruptedException {
        return acceptTerms(open(launch(), TermImageActivity.class));
    }

    private static TermImageActivity acceptTerms(TermImageActivity terms) {
        terms.findViewById(R.id.button).performClick();
        // Lets the transaction that shows the "term" dialog run before the dialog is looked up.
        ShadowLooper.idleMainLooper();
        dialog(terms, "term").getDialog().findViewById(R.id.positive_layout).performClick();
        // Lets the click on the positive button take effect before the caller reads any queues.
        ShadowLooper.idleMainLooper();
        return terms;
    }

    /** The zero-tap login request (request code 200) that the screen started. */
    private static ShadowActivity.IntentForResult loginRequest(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started;
        // The empty body only discards starts with other request codes. The loop returns null once
        // the queue is empty, which decliningTheTermsDoesNotGoOn relies on.
        while ((started = shadow.getNextStartedActivityForResult()) != null && started.requestCode != 200) {
            // earlier screens' plain starts
        }
        // Also pops one entry from the plain started-activity queue, which some callers read
        // afterwards for the screen opened after login.
        shadow.getNextStartedActivity();
        return started;
    }

    @Test
    public void acceptingTheTermsAsksForZeroTapLoginAndStartsTheVoiceDataInstall() throws Exception {
        TermImageActivity terms = acceptTerms();

        // Accepting the terms must ask for the login for a result with code 200 and show the
        // install progress while the UnzipService is queued.
        ShadowActivity.IntentForResult login = loginRequest(terms);
        assertEquals("jp.co.weltalin.yconnect.sso.ZeroTapLoginActivity", login.intent.getComponent().getClassName());
        assertNotNull(dialog(terms, "unzip_progress"));
        assertEquals(UnzipService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void voiceDataInstallExtractsTheAssetThenOpensMainTalk() throws Exception {
        // Storage is registered before the terms are accepted, so the install that acceptance
        // starts can succeed.
        giveStorage(app);
        TermImageActivity terms = acceptTerms();
        assertNotNull(loginRequest(terms));
        runUnzipService();

        ShadowActivity shadow = shadowOf(terms);
        Intent[] next = new Intent[1];
        // The next screen opens only after the install finishes, so the test polls for it.
        idleUntil(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainTalkActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("from_term_activity", false));
        // A successful install clears the first-launch flag, marks the voice data as installed and
        // leaves the dictionary file under the reported path.
        assertFalse(prefs.isFirstLaunch());
        assertTrue(prefs.isUnzipFinishedAitalk3());
        assertTrue(new File(prefs.getAitalk3Path(), "voice/standard.vdic").isFile());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under this id is expected once the install has finished.
        assertNotNull(shadowOf(notifications).getNotification(-2147483646));
    }

    @Test
    public void knownInstallSourceOpensReadOnlyScreenThatInstallsVoiceDataPromptsAndAsksForLogin() throws Exception {
        // A known install referrer sends the first launch to the read-only screen instead of the
        // terms screen.
        prefs.setInstallReferrer("ybrowser");
        giveStorage(app);
        // Every media source reports 100 ms of length and no preparation delay, so prompts played
        // through MediaPlayer can finish within the idle loops.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ReadOnlyActivity readOnly = open(launch(), ReadOnlyActivity.class);
        // Voice data is not installed yet, so the install panel shows.
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.read_only_unzip).getVisibility());

        readOnly.findViewById(R.id.read_only_unzip_button).performClick();
        runUnzipService();
        TextView link = readOnly.findViewById(R.id.read_only_link);
        // Once the install ends the link shows and the install panel goes.
        idleUntil(() -> link.getVisibility() == View.VISIBLE);
        assertEquals(readOnly.getString(R.string.link_display_text), link.getText().toString());
        assertEquals(View.GONE, readOnly.findViewById(R.id.read_only_unzip).getVisibility());
        // once the prompt is spoken (on the installed voice data), the install source's label
        TextView name = readOnly.findViewById(R.id.read_only_name);
        String label = readOnly.getString(R.string.button_read_only_type_browser);
        // The referrer's label replaces the name only after the prompt has been spoken, hence the
        // wait.
        idleUntil(() -> label.equals(name.getText().toString()));
        assertEquals(label, name.getText().toString());

        readOnly.findViewById(R.id.read_only_start).performClick();
        ShadowLooper.idleMainLooper();
        // The start button shows the same "term" dialog as the terms screen, and its acceptance
        // leads to the login request.
        dialog(readOnly, "term").getDialog().findViewById(R.id.positive_layout).performClick();
        ShadowActivity.IntentForResult login = loginRequest(readOnly);
        assertNotNull(login);

        // A successful login result opens MainTalkActivity and ends the first launch.
        shadowOf(readOnly).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(readOnly).getNextStartedActivity();
        assertEquals(MainTalkActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.isFirstLaunch());
    }

    @Test
    public void firstLaunchWithVoiceDataInstalledGreetsOnTheReadOnlyScreen() throws Exception {
        // Only the voice data flag is set, and the first launch still leads to the read-only
        // screen.
        prefs.setUnzipFinishedAitalk3();
        ReadOnlyActivity readOnly = open(launch(), ReadOnlyActivity.class);

        String greeting = ((TextView) readOnly.findViewById(R.id.read_only_name)).getText().toString();
        List<String> names = Arrays.asList(readOnly.getResources().getStringArray(R.array.read_only_name));
        // The greeting may have a prefix, so it must only end with one of the name strings; the
        // message shows the actual greeting on failure.
        assertTrue(greeting, names.stream().anyMatch(greeting::endsWith));
        assertEquals(View.VISIBLE, readOnly.findViewById(R.id.read_only_link).getVisibility());
    }

    @Test
    public void laterLaunchWithVoiceDataOpensMainTalkWithTheLaunchingIntent() throws Exception {
        // Not the first launch, the same version code and installed voice data: the splash goes
        // straight to the main screen.
        prefs.setFirstLaunch(false);
        prefs.setLastVersionCode(CommonApplication.getVersionCode());
        prefs.setUnzipFinishedAitalk3();

        Intent next = launch();
        assertEquals(MainTalkActivity.class.getName(), next.getComponent().getClassName());
        // The main screen gets the intent that launched the splash as the "calling_intent" extra,
        // and CLEAR_TOP is set.
        Intent calling = next.getParcelableExtra("calling_intent");
        assertEquals(Intent.ACTION_MAIN, calling.getAction());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void laterLaunchWithoutVoiceDataInstallsItBeforeMainTalk() throws Exception {
        prefs.setFirstLaunch(false);
        // an update: the version gate sends the launch through the asset copy and onShare
        prefs.setLastVersionCode(CommonApplication.getVersionCode() - 1);
        giveStorage(app);

        // Here the splash shows its own progress dialog and starts no activity, so launch()
        // returns null.
        assertNull(launch());
        runUnzipService();
        // the splash may already be finishing; its started activities stay recorded on the app
        Intent[] next = new Intent[1];
        // Polls the application's queue and not the splash's shadow.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainTalkActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(prefs.isUnzipFinishedAitalk3());
    }

    @Test
    public void failedInstallShowsTheStorageErrorAndStaysOnTheTermsScreen() throws Exception {
        // no free storage registered: UnzipService fails with state 2
        TermImageActivity terms = acceptTerms();
        // The login request is still made, and the UnzipService is only started after it.
        assertNotNull(loginRequest(terms));
        runUnzipService();

        idleUntil(() -> dialog(terms, "unzip_storage_error") != null);
        assertNotNull(dialog(terms, "unzip_storage_error"));
        // The error replaces the progress dialog; no screen opens and the first launch stays
        // pending.
        assertNull(dialog(terms, "unzip_progress"));
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertTrue(prefs.isFirstLaunch());
        // The dialog carries the no-free-space message under "key_message_string".
        assertEquals(terms.getString(R.string.alert_message_no_free_space),
                dialog(terms, "unzip_storage_error").requireArguments().getString("key_message_string"));
    }

    @Test
    public void installEndingBehindTheLoginScreenGoesOnWithTheLoginResult() throws Exception {
        giveStorage(app);
        // launch() returns the terms intent, and building it through a controller lets the test
        // pause and stop the screen later.
        ActivityController<TermImageActivity> controller = Robolectric.buildActivity(TermImageActivity.class, launch()).setup();
        TermImageActivity terms = acceptTerms(controller.get());
        ShadowActivity.IntentForResult login = loginRequest(terms);
        // Pauses and stops the terms screen, as when the login screen covers it, before the
        // install runs.
        controller.pause().stop();
        runUnzipService();
        // Waits for the install to finish, then advances 3 s more so that any delayed step gets to
        // run.
        idleUntil(prefs::isUnzipFinishedAitalk3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // While the screen is stopped, the end of the install opens nothing and the first launch
        // stays pending.
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertTrue(prefs.isFirstLaunch());

        // Even a cancelled login lets the finished install go on to the main screen.
        shadowOf(terms).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainTalkActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.isFirstLaunch());
    }

    @Test
    public void decliningTheTermsDoesNotGoOn() throws Exception {
        TermImageActivity terms = open(launch(), TermImageActivity.class);
        terms.findViewById(R.id.button).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling the dialog, instead of accepting it, must leave everything where it was.
        dialog(terms, "term").getDialog().cancel();
        ShadowLooper.idleMainLooper();

        // No login request, no install service, the screen stays open, and the first launch stays
        // pending.
        assertNull(loginRequest(terms));
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(terms.isFinishing());
        assertTrue(prefs.isFirstLaunch());
    }
}
