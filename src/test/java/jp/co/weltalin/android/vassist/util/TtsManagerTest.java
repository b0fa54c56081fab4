package jp.co.weltalin.android.vassist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

@RunWith(RobolectricTestRunner.class)
public class TtsManagerTest {

    @Test
    public void listenerHearsStartAndTheEndOfTheText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SpeechFixture.installVoiceData(context);

        SpeechFixture spoken = new SpeechFixture();
        TalkUtils.speak(context, "おはようございます", spoken);
        spoken.await(1);
        assertEquals(Arrays.asList("start"), spoken.heard);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList("start", "stop"), spoken.heard);
        assertFalse(TtsManager.getInstance().isBuffering());

    }
}
