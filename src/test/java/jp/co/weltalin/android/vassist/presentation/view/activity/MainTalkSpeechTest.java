/*
 * Checks the talk screen's speech: a reply is synthesized into the WAV file in the cache directory
 * when talking is on and not when it is off, and pausing and stopping the screen stops speech
 * already under way. SpeechFixture installs voice data and reports how many samples were written,
 * which is compared with the reply's length in characters. talk() sends text, waits until the
 * reply is stored and handled, lays out the list so the reply's bubble is bound, and then waits
 * until the engine stops buffering.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.co.weltalin.stub.TalkApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainTalkSpeechTest {

    /**
     * Robolectric's application context, shared by the preferences, the voice data and the cache
     * directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Types the text, sends it and waits until the reply is stored and handled and its speech, if any, is over. */
    private static void talk(MainTalkActivity activity, String text, int replies) throws Exception {
        ((EditText) activity.findViewById(R.id.talk_input)).setText(text);
        // Like a tap: the typed text is sent with no further step.
        activity.findViewById(R.id.talk_send).performClick();
        // stored on an IO thread, then handled on the main thread (the send button is on again)
        for (int i = 0; i < 1000 && (HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size() < replies
                || !activity.findViewById(R.id.talk_send).isEnabled()); i++) {
            // Up to 1000 passes of 50 ms looper time and a 5 ms sleep; the loop ends once the row
            // count reaches replies and the send button is enabled again.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // the reply's bubble is bound (and read aloud) when the list is laid out
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A fixed 1080 × 20000 px layout makes the list bind the new reply's bubble, which starts
        // its reading.
        View list = activity.findViewById(R.id.answer_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Up to 1000 passes of 200 ms looper time, until the engine is no longer buffering.
        for (int i = 0; i < 1000 && TtsManager.getInstance().isBuffering(); i++) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void replyIsReadAloudWhenTalkingIsOnAndNotWhenOff() throws Exception {
        // There is no setUp here, so this test clears the database's static instance itself before
        // the activity is built.
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        TalkApiServer server = TalkApiServer.start();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        // Voice data must be installed before the activity starts, or there is nothing to
        // synthesize with.
        SpeechFixture.installVoiceData(context);
        File wav = new File(context.getCacheDir(), TtsManager.WAV_NAME);
        // The finally block stops the server even when an assertion fails.
        try {
            MainTalkActivity activity = Robolectric.buildActivity(MainTalkActivity.class).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Removes whatever start-up wrote, so the count below covers only the reply.
            wav.delete();

            // the reply's reading (the stand-in server reads back the utterance) at talk speed 6
            talk(activity, "こんにちは", 1);
            // Five characters at (long)(16000 × 150.0 / 1000.0 / 1.1f) = 2181 samples each is
            // 10,905 samples.
            assertEquals(5 * (long) (16000 * 150.0 / 1000.0 / 1.1f), SpeechFixture.samples(context));

            wav.delete();
            // With talking off, the second reply is still stored (two rows) but writes no WAV
            // file.
            AppPreferences.getInstance().setTalkEnabled(false);
            talk(activity, "おやすみ", 2);
            assertEquals(2, HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size());
            assertFalse(wav.exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingTheScreenStopsTheSpeech() throws Exception {
        // Needs only voice data; speech is started directly, with no server.
        SpeechFixture.installVoiceData(context);
        ActivityController<MainTalkActivity> controller = Robolectric.buildActivity(MainTalkActivity.class).setup();
        SpeechFixture listener = new SpeechFixture();
        TalkUtils.speak(context, "おはようございます", listener);
        // Waits for one event from the listener, the start, before the screen is left.
        listener.await(1);

        // Pausing and stopping the screen must end the speech: the listener hears "stop" after
        // "start" and buffering is over.
        controller.pause().stop();
        assertEquals(Arrays.asList("start", "stop"), listener.heard);
        assertFalse(TtsManager.getInstance().isBuffering());
    }
}
