/*
 * Starts the read-aloud menu the way other apps do and checks what it shows and speaks. setUp
 * starts a local talk API server, stores its URL and installs voice data; share() enables the
 * alias and resolves a share or text-selection intent to it; start() builds the activity with a
 * given calling package and runs the looper until the progress view is gone or the activity is
 * finishing. Spoken length is checked as characters × CHAR_SAMPLES, 2181 per character, and
 * tearDown ends every controller that start() created.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.co.weltalin.stub.TalkApiServer;

/**
 * The read-aloud menu, started as another app starts it: a share through the alias that the
 * settings switch enables, or a direct start that the caller check refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudMenuActivityTest {

    /** Samples of one character at the default talk speed (6). */
    private static final long CHAR_SAMPLES = (long) (16000 * 150.0 / 1000.0 / 1.1f);

    /**
     * Robolectric's application context, used for preferences, the package manager, the cache
     * directory and resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private TalkApiServer server;

    /**
     * Each controller start() created, in order, so tearDown can end them all.
     */
    private final List<ActivityController<ReadAloudMenuActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TalkApiServer.start();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        SpeechFixture.installVoiceData(context);
    }

    @After
    public void tearDown() {
        // leaving the screens stops their speech and unregisters them from the voice-data install
        for (ActivityController<ReadAloudMenuActivity> controller : started) {
            // Every started screen is taken through pause, stop and destroy, even when the test
            // failed.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** The share (or text selection) intent as Android delivers it to the alias that the settings switch enabled. */
    private Intent share(String action, String text) {
        // The alias is enabled first, or the query below finds no target.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, ReadAloudMenuActivity.class.getName() + "Alias"),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // A share carries its text in EXTRA_TEXT; a text selection uses EXTRA_PROCESS_TEXT.
        Intent intent = new Intent(action).setType("text/plain")
                .putExtra(Intent.ACTION_SEND.equals(action) ? Intent.EXTRA_TEXT : Intent.EXTRA_PROCESS_TEXT, text);
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
        // The intent must resolve to exactly one activity, the enabled alias.
        assertEquals(1, targets.size());
        // Makes the intent explicit, naming the resolved alias as Android would deliver it.
        return intent.setClassName(targets.get(0).activityInfo.packageName, targets.get(0).activityInfo.name);
    }

    /** Starts the menu for the caller and runs it until it has its answer or has ended. */
    private ReadAloudMenuActivity start(Intent intent, String caller) throws InterruptedException {
        ActivityController<ReadAloudMenuActivity> controller = Robolectric.buildActivity(ReadAloudMenuActivity.class, intent);
        // Recorded before setup, so tearDown still ends it if setup throws.
        started.add(controller);
        // The calling package is set before setup, so it is already in place when onCreate runs
        // its caller check.
        shadowOf(controller.get()).setCallingPackage(caller);
        ReadAloudMenuActivity activity = controller.setup().get();
        View progress = activity.findViewById(R.id.read_aloud_progress);
        // Up to 1000 passes of 50 ms looper time and a 5 ms sleep, while the progress view is
        // visible and the activity is not finishing.
        for (int i = 0; i < 1000 && progress.getVisibility() == View.VISIBLE && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return activity;
    }

    private static String text(ReadAloudMenuActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the engine has written n characters' samples. */
    private void awaitSamples(long chars) throws InterruptedException {
        // Stops only on an exact match; a count that passes the target runs on until the 1000-pass
        // limit.
        for (int i = 0; i < 1000 && SpeechFixture.samples(context) != chars * CHAR_SAMPLES; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void sharedTextIsReadAloudUpToTheLimitAndThePanelStopsIt() throws Exception {
        StringBuilder text = new StringBuilder();
        // "今日は晴れです。" is 8 characters, so 150 copies give exactly 1200, over the 1000-character
        // limit.
        while (text.length() < 1200) {
            text.append("今日は晴れです。");
        }
        ReadAloudMenuActivity activity = start(share(Intent.ACTION_SEND, text.toString()), "jp.co.weltalin.android.ymail");

        // the first-launch greeting of the sending app, and the limit's message
        assertTrue(Arrays.asList(context.getResources().getStringArray(R.array.first_launching_ymail_messages))
                .contains(text(activity, R.id.read_aloud_title)));
        // The value line shows the overflow message because the text is longer than the limit.
        assertEquals(context.getString(R.string.editor_range_overflow_text), text(activity, R.id.read_aloud_value));
        // the first 1000 characters are read aloud
        awaitSamples(1000);
        // 1000 × 2181 = 2,181,000 samples, and the engine is still buffering the rest.
        assertEquals(1000 * CHAR_SAMPLES, SpeechFixture.samples(context));
        assertTrue(TtsManager.getInstance().isBuffering());

        View panel = activity.findViewById(R.id.read_aloud_detail);
        // The action button stops the speech and hides the detail panel.
        activity.findViewById(R.id.read_aloud_action).performClick();
        assertFalse(TtsManager.getInstance().isBuffering());
        assertEquals(View.GONE, panel.getVisibility());
        // Tapping the header shows the panel again.
        activity.findViewById(R.id.read_aloud_header).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void sharedPageUrlIsFetchedAndRead() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress.
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        site.createContext("/news", exchange -> {
            byte[] page = "<html><head><title>お知らせ</title></head><body><p>明日は<b>雨</b>です。</p></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            // The length is given exactly, so the body is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        site.start();
        try {
            // With first launch off, the title shows the general menu message instead of a
            // greeting.
            AppPreferences.getInstance().setFirstLaunch(false);
            ReadAloudMenuActivity activity = start(
                    share(Intent.ACTION_SEND, "http://127.0.0.1:" + site.getAddress().getPort() + "/news"), "jp.co.weltalin.android.ybrowser");

            assertEquals(context.getString(R.string.read_aloud_menu_message), text(activity, R.id.read_aloud_title));
            // The subtitle is taken from the page's title element.
            assertEquals("お知らせ", text(activity, R.id.read_aloud_subtitle));
            String page = shadowOf((WebView) activity.findViewById(R.id.read_aloud_page)).getLastLoadDataWithBaseURL().data;
            // The page is rebuilt with its title as a heading, and inline tags become spaces:
            // "明日は<b>雨</b>です。" turns into "明日は 雨 です。".
            assertTrue(page, page.contains(">お知らせ</h1>") && page.contains("明日は 雨 です。"));
            awaitSamples("明日は 雨 です。".length());
            // "明日は 雨 です。" is 9 characters, so 9 × 2181 = 19,629 samples.
            assertEquals("明日は 雨 です。".length() * CHAR_SAMPLES, SpeechFixture.samples(context));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            site.stop(0);
        }
    }

    @Test
    public void serverErrorsAreShownAndSpokenForSharedAndSelectedText() throws Exception {
        // The caller is an empty package name; the shared text must make the server call fail.
        ReadAloudMenuActivity activity = start(share(Intent.ACTION_SEND, "エラー503"), "");
        // The page shows the empty message and the engine speaks its longer description.
        assertEquals(context.getString(R.string.readaloud_empty_message), text((WebView) activity.findViewById(R.id.read_aloud_page)));
        awaitSamples(context.getString(R.string.readaloud_empty_message_desc).length());
        assertEquals(context.getString(R.string.readaloud_empty_message_desc).length() * CHAR_SAMPLES,
                SpeechFixture.samples(context));

        // A text selection that fails gets a different pair of messages from a share.
        activity = start(share(Intent.ACTION_PROCESS_TEXT, "エラー404"), "");
        assertEquals(context.getString(R.string.readaloud_live_empty_message), text((WebView) activity.findViewById(R.id.read_aloud_page)));
        awaitSamples(context.getString(R.string.readaloud_live_empty_message_desc).length());
        assertEquals(context.getString(R.string.readaloud_live_empty_message_desc).length() * CHAR_SAMPLES,
                SpeechFixture.samples(context));
    }

    /** The main text of the read-aloud page the menu shows. */
    private static String text(WebView page) {
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        // Takes the text between the first "<p>" and the first "</p>"; when either is missing,
        // substring throws StringIndexOutOfBoundsException.
        return html.substring(html.indexOf("<p>") + 3, html.indexOf("</p>"));
    }

    @Test
    public void aDirectStartFromAnAppSignedOtherwiseIsRefused() throws Exception {
        // Installs a second package, with signature bytes set here, as the caller to be checked.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.signatures = new Signature[]{new Signature("3082010b")};
        shadowOf(context.getPackageManager()).installPackage(other);
        File wav = new File(context.getCacheDir(), TtsManager.WAV_NAME);

        // Both a package signed this way and a missing calling package (null) must be refused.
        for (String caller : new String[]{"com.example.other", null}) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "こんにちは").setClass(context, ReadAloudMenuActivity.class);
            ReadAloudMenuActivity activity = start(intent, caller);
            // The refusal shows as the activity finishing.
            assertTrue(activity.isFinishing());
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // After 2 s of looper time no WAV file exists, so nothing was spoken.
            assertFalse(wav.exists());
        }
    }
}
