/*
 * Runs the version check from application start to the update dialog against a local WeatherServer
 * whose base URL is written into the feature gate's preferences. Static fields of the
 * version-check classes are reset by reflection first, so nothing an earlier test left in the same
 * JVM changes the outcome. GlobalApplication.checkVersion must download resources whose id equals
 * today's Tokyo date as digits. The main screen must then start the dialog activity, whose
 * positive button returns to the main screen and starts a market view intent. The finally block
 * stops the server and clears schedulers even when an assertion fails.
 */
package jp.co.weltalin.android.vassist.extra.common.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.GlobalApplication;
import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
import jp.co.weltalin.android.vassist.data.repository.DefaultFeatureGate;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.presentation.model.receiver.BackgroundJobsTest;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;
import jp.co.weltalin.android.vassist.util.JobWorkRunner;
import jp.co.weltalin.stub.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobWorkRunner.class)
public class VersionCheckTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void startDownloadsNewResourcesAndTheMainScreenShowsTheUpdateDialog() throws Exception {
        JobWorkRunner.forgetEarlierSchedulers();
        // a new process: nothing of an earlier test's check is left
        for (String[] field : new String[][]{{"VersionChecker", "instance"}, {"VersionChecker", "selectedVersion"},
                {"YVersionCheckIntentService", "versionStore"}, {"YVersionCheckServiceReceiver", "lastCheckTime"}}) {
            // Each pair names a class in this package and one of its static fields. A long field
            // is set back to 0L and any other field to null.
            Field value = Class.forName(getClass().getPackage().getName() + "." + field[0]).getDeclaredField(field[1]);
            // setAccessible lets the test write private fields, and passing null to set targets
            // the static field, not an instance.
            value.setAccessible(true);
            value.set(null, value.getType() == long.class ? (Object) 0L : null);
        }
        WeatherServer server = WeatherServer.start();
        context.getSharedPreferences(DefaultFeatureGate.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(DefaultFeatureGate.KEY_API_BASE_URL, server.baseUrl()).commit();
        // Tokyo time in a Japanese locale is used both for the expected resources id and for the
        // dialog title below, so both read the same day.
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"), Locale.JAPAN);
        try {
            GlobalApplication.checkVersion(context);
            // Formats the year, then the two-digit month and day, into one string of digits and
            // parses it as an int. This is the value the stored assets id must reach.
            int resources = Integer.parseInt(String.format(Locale.JAPAN, "%tY%tm%td", today, today, today));
            // The download runs in the background, so the test waits for the preference instead of
            // checking it straight away.
            BackgroundJobsTest.until(() -> AppPreferences.getInstance().getV3AssetsId() == resources);
            // The downloaded calendar.html must be saved under the asset directory, and its
            // content is expected to mention its own file name.
            String saved = new String(Files.readAllBytes(new File(AssetCopier.getAssetDir(context), "calendar.html").toPath()),
                    StandardCharsets.UTF_8);
            assertTrue(saved.contains("calendar.html"));

            // no speech on this screen: the engine stays with the tests that share its configuration
            AppPreferences.getInstance().setTalkEnabled(false);
            Robolectric.buildActivity(MainTalkActivity.class).setup();
            ShadowLooper.idleMainLooper();
            Intent dialog = null;
            // Drains every started activity and keeps the last one aimed at the dialog activity,
            // so any other start the main screen made does not count.
            for (Intent next; (next = shadowOf(context).getNextStartedActivity()) != null; ) {
                if (YVersionCheckDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
                    dialog = next;
                }
            }
            assertNotNull(dialog);
            ActivityController<YVersionCheckDialogActivity> update = Robolectric.buildActivity(YVersionCheckDialogActivity.class, dialog).setup();
            AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
            // The title carries "1." followed by today's zero-padded month and day, taken from the
            // same calendar used for the resources id.
            assertEquals(String.format(Locale.JAPAN, "バージョン1.%tm%tdのお知らせ", today, today),
                    shadowOf(shown).getTitle().toString());

            // "update" closes the dialog, goes back to the main screen and opens the market
            shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Advances the main looper by 300 ms so delayed steps after the click run before the
            // started activities are read.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            assertEquals(MainTalkActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
            assertTrue(update.get().isFinishing());
            // The dialog activity is torn down before the next start is read. The market intent
            // must follow the main-screen start in the queue.
            update.pause().stop().destroy();
            Intent market = shadowOf(context).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=jp.co.weltalin.android.vassist", market.getDataString());
        } finally {
            server.stop();
            // Scheduler state is cleared again, so jobs scheduled by this test do not carry over
            // into later tests.
            JobWorkRunner.forgetEarlierSchedulers();
        }
    }
}
