/*
 * Drives an alarm whose stop type is voice from its ring screen to the code screen, with the
 * device first locked and then unlocked. openCodeScreenSaying clicks the stop button, checks the
 * pause request to the service, builds the code screen, queues through SpeechFixture the text that
 * will be heard, and only then resumes the screen so that it starts to listen. Recognition and its
 * follow-up arrive asynchronously, so await advances the main looper in steps with real sleeps
 * until a condition holds. The three tests cover the right code, a wrong code, and a denied
 * microphone.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.h.a.alarm.AlarmTime;
import jp.co.weltalin.android.vassist.presentation.model.service.AlarmRingService;
import jp.co.weltalin.android.vassist.util.SpeechFixture;

/** Stopping an alarm whose stop type is voice, through the speech library's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmStopByTalkingActivityTest {

    /**
     * Holds the activity and service queues that nextStarted and lastStartedService pop; each read
     * removes what it returns.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ring screen of an alarm that stops by voice, as its receiver opens it. */
    private AlarmRingActivity ringVoiceAlarm() {
        // The alarm is passed to the ring screen below together with a 7:00 AlarmTime.
        AlarmInfo alarm = new AlarmInfo(3, 7, 0, 0, false, "起床", new LinkedHashMap<>(), 3, 0, 1, 0, 5, "");
        Intent intent = new Intent(app, AlarmRingActivity.class)
                .putExtra("alarmInfo", alarm)
                .putExtra("alarmTime", new AlarmTime(7, 0));
        // It rings over the lock screen.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // setup() takes the ring screen through create, start and resume, so its stop button can
        // be clicked at once.
        return Robolectric.buildActivity(AlarmRingActivity.class, intent).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks once before any looping, so a condition that already holds costs no waiting.
        boolean done = condition.getAsBoolean();
        // Up to 300 rounds that each advance looper time by 100 ms and sleep 20 ms of real time
        // for background threads. That is at most 30 s of looper time and about 6 s of wall time.
        for (int i = 0; i < 300 && !done; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            done = condition.getAsBoolean();
        }
        // Fails the test on timeout rather than returning quietly.
        assertTrue(done);
    }

    private Intent nextStarted() {
        // Pops the oldest activity start recorded on the application, so repeated calls walk
        // through the starts in order.
        return shadowOf(app).getNextStartedActivity();
    }

    /** From the ring screen's stop button to the code screen, listening while the text is said. */
    private AlarmStopByTalkingActivity openCodeScreenSaying(boolean rightCode) {
        // With the permission granted, the stop button leads to the code screen and not to the
        // immediate stop of the last test.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AlarmRingActivity ring = ringVoiceAlarm();
        ring.findViewById(R.id.alarmRingStopButton).performClick();
        // lastStartedService drains the queue, so "pauseAlarm" must be the latest service start
        // the click caused.
        assertEquals("pauseAlarm", lastStartedService().getAction());
        Intent codeScreen = nextStarted();
        assertEquals(AlarmStopByTalkingActivity.class.getName(), codeScreen.getComponent().getClassName());

        // Only create() runs here, so the code is shown but the screen is not listening yet. This
        // lets the speech be queued before resume.
        ActivityController<AlarmStopByTalkingActivity> controller = Robolectric.buildActivity(AlarmStopByTalkingActivity.class, codeScreen).create();
        String code = ((TextView) controller.get().findViewById(R.id.alarmStopByTalkingNumber)).getText().toString();
        assertEquals(4, code.length());
        // A wrong code is the number modulo 9999 plus one, which always differs from it: "1234"
        // gives "1235", and "9999" gives "1".
        SpeechFixture.speak(rightCode ? code : String.valueOf(Integer.parseInt(code) % 9999 + 1));
        // Once the device is unlocked, the screen listens at once.
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(false);
        // Resuming after the unlock is what makes the screen listen at once.
        controller.start().resume();
        return controller.get();
    }

    private Intent lastStartedService() {
        Intent last = null;
        // Pops every queued service start and keeps the last one. It returns null when none was
        // queued and leaves the queue empty either way.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        return last;
    }

    private String text(AlarmStopByTalkingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void stopOpensTheCodeScreenAndSayingTheCodeStopsTheAlarm() throws Exception {
        // Only this test installs voice data before opening the screen.
        SpeechFixture.installVoiceData(app);
        AlarmStopByTalkingActivity screen = openCodeScreenSaying(true);

        String code = text(screen, R.id.alarmStopByTalkingNumber);
        await(() -> code.equals(text(screen, R.id.alarmStopByTalkingUserVoiceText)));
        assertEquals(app.getString(R.string.assist_voice_will_unloack), text(screen, R.id.alarmStopByTalkingAssistVoiceText));
        // Each poll pops one started activity, so any earlier starts are consumed until the splash
        // with the alarm-mode extra turns up.
        await(() -> {
            Intent next = nextStarted();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getBooleanExtra("jp.co.weltalin.android.vassist.extra.ALARM_MODE", false);
        });
    }

    @Test
    public void aWrongCodeIsToldAndTheAlarmRingsAgain() throws Exception {
        AlarmStopByTalkingActivity screen = openCodeScreenSaying(false);

        // The mismatch text appears asynchronously after recognition, hence the wait.
        await(() -> app.getString(R.string.assist_voice_mismatch).equals(text(screen, R.id.alarmStopByTalkingAssistVoiceText)));
        await(() -> {
            // Each poll drains all service starts, so it succeeds only when "restartAlarm" is the
            // latest start at the time of that poll.
            Intent last = lastStartedService();
            return last != null && "restartAlarm".equals(last.getAction());
        });
        // After a mismatch no activity is opened; the code screen stays.
        assertEquals(null, nextStarted());
    }

    @Test
    public void withoutTheMicTheStopButtonStopsTheAlarmAtOnce() throws Exception {
        // Without RECORD_AUDIO the stop button takes the fallback path that is checked below.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AlarmRingActivity ring = ringVoiceAlarm();
        ring.findViewById(R.id.alarmRingStopButton).performClick();

        // The ring service is stopped directly, a failure toast is shown, and the splash opens,
        // all without any code screen.
        assertEquals(AlarmRingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(app.getString(R.string.alarm_stop_by_talking_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
