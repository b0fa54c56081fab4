/*
 * Checks the upgrade path that runs when the app starts after an update. Settings are seeded the
 * way an older version code left them, the application's onCreate is run again so that it queues
 * UpdateIntentService, and the service is then run on the test thread. The test expects a
 * foreground notification, the old values readable through AppPreferences, the update flag set and
 * a voice data directory present. A second onCreate must queue nothing, so the move happens only
 * once.
 */
package jp.co.weltalin.android.vassist.presentation.model.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import jp.co.weltalin.android.common.TextCodec;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.h.a.screen.PageData;

@RunWith(RobolectricTestRunner.class)
public class UpdateIntentServiceTest {

    /**
     * The Robolectric application, whose shared preferences and queue of started services every
     * step below reads and changes.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void startAfterAnUpdateMovesTheOldSettingsAndReinstallsTheVoiceData() throws Exception {
        // what version 150 left: plain settings, the name encrypted, no secured settings yet
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences("global_config", Context.MODE_PRIVATE).edit()
                .putInt("key_last_version_code", 150)
                .putInt("key_talk_speed", 8)
                .putString("key_user_name_aes", TextCodec.encode(TalkUtils.encrypt("花子", PageData.key2, "YOUR_SECRET_HERE")))
                .commit();
        // Runs the app's startup again over the seeded settings; the service it starts is only
        // queued here, not run.
        context.onCreate();
        // room for the voice data
        for (File dir : new File[]{context.getFilesDir(), context.getExternalFilesDir(null)}) {
            // Registers the same block count as total, free and available for both files
            // directories, so a free-space check on either one finds room.
            ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        }

        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(UpdateIntentService.class.getName(), started.getComponent().getClassName());
        // handleIntent() runs the service's work synchronously, so every assertion below sees its
        // finished effects.
        UpdateIntentService service = Robolectric.buildIntentService(UpdateIntentService.class, started).create().handleIntent().get();

        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals(context.getString(jp.co.weltalin.android.vassist.R.string.notification_generic_title),
                foreground.extras.getString(Notification.EXTRA_TITLE));
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("花子", prefs.getString("key_user_name_aes", ""));
        assertEquals(8, prefs.getTalkSpeed());
        assertTrue(prefs.isUpdateService());
        assertTrue(new File(prefs.getAitalk3Path()).isDirectory());
        // After the update, no notification is expected under this id.
        assertNull(shadowOf(context.getSystemService(android.app.NotificationManager.class)).getNotification(-2147483646));

        // the next start has nothing left to move
        context.onCreate();
        assertNull(shadowOf(context).getNextStartedService());
    }
}
