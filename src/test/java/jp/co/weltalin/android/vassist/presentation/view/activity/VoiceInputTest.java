/*
 * Exercises voice input on the main talk screen and on the keyboard intercept screen. Recognition
 * is fed through SpeechFixture, and a local server answers talk requests. Each test starts with a
 * cleared HistoryDatabase singleton and a fresh server whose base URL is committed to the
 * feature-gate preferences. Text queued with SpeechFixture.speak is what the recognizer hears. The
 * tests check the talk calls the server received, the history rows written, the error dialog on
 * silence, the permission request when the mic is denied, the wake-up word path enabled from
 * settings, and the result the intercept screen hands back.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.widget.TextView;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.stub.TalkApiServer;

/** Talking by voice on the main talk screen, through the speech library's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TalkApiServer server;

    @Before
    public void setUp() throws Exception {
        // The singleton field is set to null through reflection, so getInstance builds a new
        // database for this test's application instead of reusing one from an earlier test.
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TalkApiServer.start();
        app.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainTalkActivity start() {
        MainTalkActivity activity = Robolectric.buildActivity(MainTalkActivity.class).setup().get();
        // Two seconds of looper time let the work the screen posts at startup run before the test
        // acts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Runs up to 400 rounds of 50 ms looper time plus a 10 ms real sleep. It does not fail on
        // timeout, so the checks after it do.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** With the mic allowed, taps the main screen's mic while the text is said. */
    private MainTalkActivity tapMicHearing(String text) {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainTalkActivity activity = start();
        // The text is queued before the tap so the recognizer returns it; an empty string gives
        // silence.
        SpeechFixture.speak(text);
        // The click on the scroll view is the mic tap that starts listening.
        activity.findViewById(R.id.scroll_view).performClick();
        return activity;
    }

    @Test
    public void micTapHearsTheTalkAndSendsIt() throws Exception {
        tapMicHearing("明日の天気");

        await(() -> server.talkCalls().size() == 1);
        assertEquals("明日の天気", server.talkCalls().get(0).utterance);
        // The history row is waited for on its own, apart from the talk call.
        await(() -> HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size() == 1);
        assertEquals("明日の天気", HistoryDatabase.getInstance().queryAll(new String[]{"intext"}).get(0).getAsString("intext"));
    }

    @Test
    public void silenceShowsTheRecognitionFailure() throws Exception {
        MainTalkActivity activity = tapMicHearing("");

        await(() -> activity.getSupportFragmentManager().findFragmentByTag("mic_tap_error") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("mic_tap_error"));
        // Silence sends nothing to the server.
        assertEquals(0, server.talkCalls().size());
    }

    @Test
    public void withoutTheMicPermissionItIsAskedFor() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainTalkActivity activity = start();
        activity.findViewById(R.id.scroll_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.RECORD_AUDIO));
        assertEquals(0, server.talkCalls().size());
    }

    @Test
    public void wakeUpWordSwitchedOnInTheSettingsStartsListening() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The activity manager reports a memory class of 64 for the rest of the test.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(64);
        SettingDetailActivity settings = Robolectric.buildActivity(SettingDetailActivity.class,
                SettingDetailActivity.createIntent(app)).setup().get();
        // the switch whose change SettingBinding hands to SettingsPresenter.onWakeUpToggled
        ((ViewGroup) settings.findViewById(R.id.menu_one)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment terms = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("wakeupTermDialog");
        ((AlertDialog) terms.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Accepting the terms dialog leaves wake-up enabled in AppPreferences.
        assertTrue(AppPreferences.getInstance().isEnableWakeUp());

        // the screen listens for the word from its start; no tap
        start();
        // The first phrase is the wake word and the second is the request; only the second reaches
        // the server as the utterance.
        SpeechFixture.speak("おはなししよう", "明日の天気");
        await(() -> server.talkCalls().size() == 1);
        assertEquals("明日の天気", server.talkCalls().get(0).utterance);
    }

    @Test
    public void keyboardInterceptShowsTheHeardNumberAndHandsItBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Queued before the screen is built, because nothing is tapped afterwards and the screen
        // must hear it on its own.
        SpeechFixture.speak("一二三四");
        VoiceInterceptActivity activity = Robolectric.buildActivity(VoiceInterceptActivity.class,
                new Intent("com.example.android.simeji.ACTION_INTERCEPT")).setup().get();

        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the voice screen's number filter
        assertEquals("1234", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button leaves RESULT_OK with the number in EXTRA_RESULT and finishes the
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra(VoiceInterceptActivity.EXTRA_RESULT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardInterceptAsksForTheMicAndGivesUpWhenRefused() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<VoiceInterceptActivity> controller = Robolectric.buildActivity(VoiceInterceptActivity.class,
                new Intent("com.example.android.simeji.ACTION_INTERCEPT")).setup();
        VoiceInterceptActivity activity = controller.get();
        // With the permission denied, the screen asks for it during setup with request code 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        // The denial is delivered by hand, since Robolectric does not answer a permission request
        // itself.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A pause and resume follow the denial before the toast and the finish are checked.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.alert_allow_permission_audio), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
