/*
 * Tests the how-to menu, its web page, the tutorial list and the tutorial's practice talk. setUp
 * clears the HistoryDatabase singleton, starts a local TalkApiServer, stores its base URL under
 * DefaultFeatureGate's key and turns speech off, so each bubble waits for its button. The helpers
 * read the talk container's children as a list of bubble and button texts, tap a button by its
 * text, and send typed text through the input panel. await polls a condition and then always idles
 * two more seconds. Replies come from the server asynchronously, so tests wait for the button that
 * follows them.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.co.weltalin.stub.TalkApiServer;

/**
 * The how-to menu, its web page, the tutorial menu and the tutorial's practice talk, opened as the
 * main screen's drawer opens the how-to menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HowtoActivityTest {

    /**
     * Started fresh for each test and stopped in tearDown. The tests read the utterances it
     * received through talkCalls().
     */
    private TalkApiServer server;

    @Before
    public void setUp() throws Exception {
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = TalkApiServer.start();
        // commit() writes synchronously, so the activities opened later read the local server's
        // URL.
        RuntimeEnvironment.getApplication().getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        // Without speech a bubble waits for its button, so each step is the user's.
        AppPreferences.getInstance().setTalkEnabled(false);
    }

    @After
    public void tearDown() {
        // Stops the server after each test, so the next setUp can start its own.
        server.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of 50 ms looper time with 10 ms real sleeps. It does not fail on
        // timeout, so callers assert afterwards.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Always idles two more seconds, so bubbles that follow the awaited one are shown before
        // the caller reads the list.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the talk bubbles and buttons, top to bottom. */
    private static List<String> talk(TutorialScenarioTalkActivity activity) {
        // Reads the talk bubbles and buttons in container order.
        ViewGroup container = activity.findViewById(R.id.talk_screen_result_container);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // A button is its own text; any other child is searched for a bubble text view.
            TextView text = child instanceof Button ? (Button) child : child.findViewById(R.id.talk_screen_bubble_text);
            // Children without such a view, and hidden ones, are left out, so buttons hidden after
            // speech do not appear.
            if (text != null && child.getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static void tap(TutorialScenarioTalkActivity activity, String buttonText) {
        ViewGroup container = activity.findViewById(R.id.talk_screen_result_container);
        // Searches from the bottom, so when earlier steps left buttons with the same text, the
        // newest one is clicked.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View child = container.getChildAt(i);
            if (child instanceof Button && buttonText.equals(((Button) child).getText().toString())) {
                child.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Lists the current texts, so a missing button shows what the screen held instead.
        throw new AssertionError("no button " + buttonText + " in " + talk(activity));
    }

    /** Types the text into the opened input and sends it. */
    private static void send(TutorialScenarioTalkActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.voice_start_input_text)).setText(text);
        // The send is not idled here; callers wait with await or idleMainLooper.
        activity.findViewById(R.id.text_input_send_button).performClick();
    }

    /** Opens the text input and sends the text. */
    private static void answer(TutorialScenarioTalkActivity activity, String text) {
        // The input must be opened first, or the text field cannot be used to send.
        activity.findViewById(R.id.voice_start_text_input).performClick();
        send(activity, text);
    }

    private static String last(List<String> texts) {
        // Throws IndexOutOfBoundsException on an empty list, which also fails the calling test.
        return texts.get(texts.size() - 1);
    }

    @Test
    public void howtoSampleOpensWebPageWithTitle() {
        Context context = RuntimeEnvironment.getApplication();
        HowtoActivity howto = open(HowtoActivity.class, new Intent().setClassName(context, HowtoActivity.class.getName()));
        assertEquals(context.getString(R.string.howto_title), howto.getSupportActionBar().getTitle().toString());

        // The menu rows are siblings of the toolbar in its parent. Indices 1 and 2 are positions,
        // so a change to the layout order breaks this test.
        ViewGroup menu = (ViewGroup) howto.findViewById(R.id.toolbar).getParent();
        menu.getChildAt(2).performClick();
        Intent page = shadowOf(howto).getNextStartedActivity();
        WebViewActivity web = open(WebViewActivity.class, page);
        assertEquals("https://help.example/questions/android_v3.html",
                shadowOf(web.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(context.getString(R.string.howto_sample_title), web.getSupportActionBar().getTitle().toString());
        // The progress bar shows while the page loads and goes once it is loaded.
        android.webkit.WebView webView = web.findViewById(R.id.web_view);
        ProgressBar progress = web.findViewById(R.id.history_progress);
        // Drives the WebChromeClient directly: at 40 the bar shows with progress 40, and at 100 it
        // hides.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        menu.getChildAt(1).performClick();
        assertEquals(TutorialActivity.class.getName(), shadowOf(howto).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialGuidesOpenTheirScenarios() {
        TutorialActivity tutorial = open(TutorialActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TutorialActivity.class));
        ViewGroup menu = (ViewGroup) tutorial.findViewById(R.id.toolbar).getParent();
        // Menu row i + 1 must open the scenario at index i, for example row 1 opens scenario_1.
        int[] scenarios = {R.raw.scenario_1, R.raw.scenario_2, R.raw.scenario_3, R.raw.scenario_4,
                R.raw.scenario_5, R.raw.scenario_6, R.raw.scenario_7, R.raw.scenario_8};
        for (int i = 0; i < scenarios.length; i++) {
            menu.getChildAt(i + 1).performClick();
            Intent started = shadowOf(tutorial).getNextStartedActivity();
            assertEquals(TutorialScenarioTalkActivity.class.getName(), started.getComponent().getClassName());
            // The default of 0 can never equal a raw resource id, so a missing extra fails the
            // match.
            assertEquals(scenarios[i], started.getIntExtra("SCENARIO_TYPE", 0));
        }
    }

    @Test
    public void scenarioPlaysAnswerMovesItOnAndNextOpensTheNextScenario() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TutorialScenarioTalkActivity talk = open(TutorialScenarioTalkActivity.class,
                TutorialScenarioTalkActivity.createFirstScenarioIntent(context));
        // Lets the first scenario node post its bubble and button.
        ShadowLooper.idleMainLooper();
        assertEquals("アラームの使い方", talk.getSupportActionBar().getTitle().toString());
        // With speech off, the first bubble is followed by its "次へ" button.
        assertEquals(List.of("アラームは話しかけるだけで設定できます。", "次へ"), talk(talk));

        tap(talk, "次へ");
        assertEquals("下の入力欄をタップして、話しかけてみましょう。", last(talk(talk)));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.voice_start_arrow_image).getVisibility());

        // Tapping the input under the arrow shows the phrase to try and opens the text input.
        talk.findViewById(R.id.voice_start_text_input).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("「明日の7時に起こして」", last(talk(talk)));
        assertEquals(View.VISIBLE, talk.findViewById(R.id.voice_start_input_panel).getVisibility());

        // The typed phrase goes to the local server, and the reply's button appears once it
        // answers.
        send(talk, "明日の7時に起こして");
        await(() -> talk(talk).contains("タップして次を表示"));
        List<String> texts = talk(talk);
        assertEquals("明日の7時に起こして", server.talkCalls().get(0).utterance);
        assertTrue(texts.contains("明日の7時に起こして"));
        // The second-to-last text must be the reply that repeats the request, with the "タップして次を表示"
        // button after it.
        assertTrue(texts.get(texts.size() - 2).startsWith("「明日の7時に起こして」ですね。"));
        // A practice reply is not kept in the history.
        assertEquals(0, HistoryDatabase.getInstance().queryAll(new String[]{"_id"}).size());

        tap(talk, "タップして次を表示");
        // The last three entries must be the closing bubble and its two buttons.
        assertEquals(List.of("次は「基本の話しかけ」を練習しましょう。", "次のガイドへ", "ガイド一覧に戻る"),
                talk(talk).subList(talk(talk).size() - 3, talk(talk).size()));
        tap(talk, "次のガイドへ");
        Intent next = shadowOf(talk).getNextStartedActivity();
        assertEquals(R.raw.scenario_2, next.getIntExtra("SCENARIO_TYPE", 0));
        TutorialScenarioTalkActivity second = open(TutorialScenarioTalkActivity.class, next);
        ShadowLooper.idleMainLooper();
        assertEquals("基本の話しかけ", second.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void spokenBubbleMovesTheScenarioOnWhenItsSpeechEnds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only this test installs voice data and turns speech back on, undoing what setUp set.
        SpeechFixture.installVoiceData(context);
        AppPreferences.getInstance().setTalkEnabled(true);
        File wav = new File(context.getCacheDir(), TtsManager.WAV_NAME);
        wav.delete();
        TutorialScenarioTalkActivity talk = open(TutorialScenarioTalkActivity.class,
                TutorialScenarioTalkActivity.createSecondScenarioIntent(context));
        // Waits for two texts and for TtsManager to stop buffering before it checks the file.
        await(() -> talk(talk).size() == 2 && !TtsManager.getInstance().isBuffering());
        assertTrue(wav.exists());
        // No tap: the end of the first bubble's speech played the next node and hid its button.
        assertEquals(List.of("わたしには、文字でも声でも話しかけられます。", "下の入力欄をタップして、話しかけてみましょう。"), talk(talk));
    }

    @Test
    public void failedReplyShowsNoConnectionAndEndReturnsToTheGuideList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TutorialScenarioTalkActivity talk = open(TutorialScenarioTalkActivity.class,
                TutorialScenarioTalkActivity.createEighthScenarioIntent(context));
        ShadowLooper.idleMainLooper();
        tap(talk, "次へ");
        talk.findViewById(R.id.voice_start_text_input).performClick();
        ShadowLooper.idleMainLooper();

        // This utterance is expected to make the reply fail, leaving the no_connection text last.
        send(talk, "エラー503");
        // Waits for either outcome, so a reply that succeeds fails at the next assertion rather
        // than by timeout.
        await(() -> talk(talk).contains("タップして次を表示") || talk(talk).contains(context.getString(R.string.no_connection)));
        assertEquals(context.getString(R.string.no_connection), last(talk(talk)));

        // Whitespace sends nothing.
        answer(talk, "  ");
        // Gives a whitespace-only send a second to reach the server; the count must stay at the
        // one earlier call.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, server.talkCalls().size());

        answer(talk, "明日の天気は？");
        await(() -> talk(talk).contains("タップして次を表示"));
        tap(talk, "タップして次を表示");
        // The closing bubble sits just above the last button.
        assertEquals("これで「天気」のガイドはおしまいです。", talk(talk).get(talk(talk).size() - 2));
        tap(talk, "ガイド一覧に戻る");
        Intent back = shadowOf(talk).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), back.getComponent().getClassName());
        // Going back to the guide list uses CLEAR_TOP, so the list opens again from the back
        // stack.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
