package jp.co.weltalin.android.vassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.co.weltalin.android.vassist.presentation.view.activity.SplashActivity;
import jp.co.weltalin.android.vassist.presentation.view.activity.TermImageActivity;
import jp.co.weltalin.stub.BeaconServer;

/** The analytics SDKs as the app's start runs them, against the beacon stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsStartTest {

    private final BeaconServer server = TestGlobalApplication.beaconServer();

    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 40_000; System.currentTimeMillis() < end && !condition.call(); ) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The entries of every log stream request, or of every log server request, in order. */
    public static List<JsonObject> logs(BeaconServer server, String path) {
        List<JsonObject> logs = new ArrayList<>();
        for (BeaconServer.Received received : server.received()) {
            if (received.path.equals(path) && received.body.has("r")) {
                for (JsonElement log : received.body.getAsJsonArray("r")) {
                    logs.add(log.getAsJsonObject());
                }
            }
        }
        return logs;
    }

    /**
     * The log whose product ("p" of a stream log) is the given one and whose data (or page
     * parameters, for the log server) holds key=value; that data.
     */
    public static JsonObject find(List<JsonObject> logs, String product, String key, String value) {
        for (JsonObject log : logs) {
            JsonObject data = log.has("data") ? log.getAsJsonObject("data") : log.getAsJsonObject("pp");
            if ((product == null || product.equals(log.get("p").getAsString()))
                    && data.has(key) && value.equals(data.get(key).getAsString())) {
                return product == null ? data : log;
            }
        }
        throw new AssertionError("no " + key + "=" + value + " in " + logs);
    }

    @Test
    public void firstScreensSendLaunchTimingScreenViewSessionAndDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // The splash screen finishes as it opens the terms screen.
        splash.pause();
        ActivityController<TermImageActivity> terms =
                Robolectric.buildActivity(TermImageActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.stop().destroy();
        // Leaving the screen ends the session and sends what the SDKs hold.
        terms.pause().stop();
        await(() -> logs(server, "/api/v1/stream/").size() >= 3 && !logs(server, "/v1/public/yql").isEmpty());
        JsonObject timing = find(logs(server, "/api/v1/stream/"), "ya", "ht", "timing");
        assertEquals("YOUR_TRACKING_TOKEN", timing.get("tk").getAsString());
        assertTrue(timing.getAsJsonObject("data").get("ini").getAsBoolean());
        find(logs(server, "/api/v1/stream/"), "ya", "sn", "start_terms");
        find(logs(server, "/api/v1/stream/"), "yas_useractionpool", "screen_name", "start_hello");

        JsonObject dwell = find(logs(server, "/v1/public/yql"), null, "_E", "yssensanalytics_dwell");
        assertEquals("app", dwell.get("__type").getAsString());
        String duid = context.getSharedPreferences("yssens_preferences", Context.MODE_PRIVATE).getString("yssens_duid", "");
        assertTrue(duid.length() > 0);
        BeaconServer.Received sent = server.received().stream().filter(r -> r.path.equals("/v1/public/yql")).findFirst().get();
        assertEquals(duid, sent.body.getAsJsonObject("bp").get("_duid").getAsString());
    }
}
