/*
 * Checks what a single talk on the main screen leaves behind in analytics. Before each test, setUp
 * points the app at a local talk server, builds the main activity and sends one utterance. The
 * tests then poll the beacon server that the test application shares for the resulting logs or
 * test-id calls. That beacon server outlives each test and also receives the SDKs' own uploads, so
 * checks filter its requests by path or content instead of assuming they see only this test's
 * traffic.
 */
package jp.co.weltalin.android.vassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.Supplier;

import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.HistoryDatabase;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;
import jp.co.weltalin.android.yssens2.TestIdBucket;
import jp.co.weltalin.stub.BeaconServer;
import jp.co.weltalin.stub.TalkApiServer;

/** The analytics a talk on the main screen sends, and the test id that follows its B cookie. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTalkTest {

    private final BeaconServer beacons = TestGlobalApplication.beaconServer();
    private TalkApiServer talkServer;

    @Before
    public void setUp() throws Exception {
        // The database singleton is static and would otherwise survive from an earlier test's
        // application; clearing it makes this test's app open its own.
        Field instance = HistoryDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        talkServer = TalkApiServer.start();
        // commit() writes synchronously, so the base URL is stored before the activity below is
        // built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, talkServer.baseUrl()).commit();
        MainTalkActivity activity = Robolectric.buildActivity(MainTalkActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.talk_input)).setText("こんにちは");
        // The send happens in setUp, so every test here observes the same one talk.
        activity.findViewById(R.id.talk_send).performClick();
    }

    @After
    public void tearDown() {
        // Each test starts its own talk server, so each one is stopped when its test ends.
        talkServer.stop();
    }

    private String bCookie() {
        // Returns null until the ad SDK has stored a B cookie, which the await in the test-id
        // check relies on.
        return RuntimeEnvironment.getApplication().getSharedPreferences("YJADSDK", Context.MODE_PRIVATE).getString("APPBCOOKIE", null);
    }

    @Test
    public void talkSendsPageViewOfItsAnswer() throws Exception {
        // The answer's space id (the stand-in's: from the utterance) names the page viewed.
        String spaceId = Integer.toUnsignedString("こんにちは".hashCode());
        // Logs are sent from background threads, so this polls until the id appears anywhere in
        // the stream logs before picking out the entry. Integer.toUnsignedString keeps the id
        // non-negative: a hash of -1 becomes "4294967295".
        AnalyticsStartTest.await(() -> AnalyticsStartTest.logs(beacons, "/api/v1/stream/").toString().contains(spaceId));
        JsonObject pageView = AnalyticsStartTest.find(AnalyticsStartTest.logs(beacons, "/api/v1/stream/"),
                "yas_useractionpool", "hierarchy_id", spaceId);
        assertEquals("pageview", pageView.get("d").getAsString());
        assertEquals("YOUR_TRACKING_TOKEN", pageView.get("tk").getAsString());
    }

    @Test
    public void testIdIsFetchedForTheBCookieAndThenKept() throws Exception {
        // The test id is requested for this cookie, so wait until the cookie is issued.
        AnalyticsStartTest.await(() -> bCookie() != null);
        TestIdBucket bucket = new TestIdBucket();
        // The first call returns 0, and the id it stores must be the one the server derives from
        // the cookie.
        assertEquals(0, bucket.requestTestId(new Properties()));
        assertEquals(BeaconServer.testIdFor(bCookie()), bucket.getTestId());
        // the test-id requests (the SDKs' logs reach the same server from their own threads meanwhile)
        Supplier<Long> testIdCalls = () -> beacons.received().stream()
                .filter(r -> r.path.startsWith("/Android/jp.co.weltalin.android.vassist/")).count();
        // Counting only the app-specific path leaves out the SDK log uploads that arrive
        // concurrently.
        assertTrue(testIdCalls.get() > 0);
        // Within the interval the saved id stands and the server is not asked again.
        long asked = testIdCalls.get();
        assertEquals(1, bucket.requestTestId(new Properties()));
        // Compared with the count read before the second call, so any request that call made would
        // show up as a difference.
        assertEquals(asked, (long) testIdCalls.get());
    }
}
