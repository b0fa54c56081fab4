/*
 * Checks that the speech engine singleton moves from NOTINIT to IDLE once the voice data service
 * has run, and that it then reports the "standard" voice. The state is refreshed first, while
 * nothing is installed. UnzipService is then started and driven by hand, and the engine is polled
 * while the main looper runs.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import jp.co.weltalin.android.vassist.presentation.model.service.UnzipService;
import jp.velralix.microaitalksample.AITalkJni;

@RunWith(RobolectricTestRunner.class)
public class AitalkStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AITalkJni engine = AITalkJni.getInstance();

    @Test
    public void installingTheVoiceDataLoadsTheEngineFromTheInstallPath() throws Exception {
        // nothing at the install path yet
        TalkUtils.refreshAitalkState();
        assertEquals(AITalkJni.AIState.NOTINIT, engine.getState());

        // Registers the same StatFs counts of 100000 for the internal and external files
        // directories, so StatFs queries on them return these figures instead of the shadow's
        // defaults.
        for (File dir : new File[]{context.getFilesDir(), context.getExternalFilesDir(null)}) {
            ShadowStatFs.registerStats(dir, 100000, 100000, 100000);
        }
        UnzipService.start(context);
        // Robolectric only records the service start, so the test builds the service from the
        // recorded intent and calls startCommand to run it.
        Intent started = shadowOf((Application) context).getNextStartedService();
        Robolectric.buildService(UnzipService.class, started).create().startCommand(0, 1);
        // Polls at most 500 rounds of 10 ms, about 5 seconds, idling the main looper each round so
        // posted callbacks run. If the engine never reaches IDLE, the assertion below fails.
        for (int i = 0; i < 500 && engine.getState() != AITalkJni.AIState.IDLE; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(AITalkJni.AIState.IDLE, engine.getState());
        AITalkJni.AITtsParam param = new AITalkJni.AITtsParam();
        engine.getParam(param);
        assertEquals("standard", param.voiceName);
    }
}
