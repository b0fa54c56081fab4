package jp.co.weltalin.android.vassist.alarmcheck;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.velralix.microaitalksample.AITalkJni;

@RunWith(RobolectricTestRunner.class)
public class AitalkStateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AITalkJni engine = AITalkJni.getInstance();

    @Test
    public void refreshLoadsTheEngineFromTheInstalledVoiceData() throws Exception {
        // nothing at the install path yet
        TalkUtils.refreshAitalkState();
        assertEquals(AITalkJni.AIState.NOTINIT, engine.getState());

        SpeechFixture.installVoiceData(context);
        TalkUtils.refreshAitalkState();
        assertEquals(AITalkJni.AIState.IDLE, engine.getState());
        AITalkJni.AITtsParam param = new AITalkJni.AITtsParam();
        engine.getParam(param);
        assertEquals("female", param.voiceName);
    }

    @Test
    public void voiceDataWithoutLicenceLeavesTheEngineUnloadedAndSpeechFails() throws Exception {
        File dir = SpeechFixture.installVoiceData(context);
        SpeechFixture.write(new File(dir, "aitalk.ini"), "lang=lang/std.dic\n");
        TalkUtils.refreshAitalkState();
        assertEquals(AITalkJni.AIState.NOTINIT, engine.getState());

        SpeechFixture listener = new SpeechFixture();
        TalkUtils.speak(context, "こんにちは", listener);
        listener.await(1);
        assertEquals(Arrays.asList("error: TTS engine: LICENSE1"), listener.heard);
    }
}
