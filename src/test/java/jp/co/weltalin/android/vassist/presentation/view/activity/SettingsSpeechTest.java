/*
 * Checks that the talk speed chosen in the settings dialog reaches speech synthesis. The test
 * installs voice data, sets the slowest and then the fastest speed through the dialog, and after
 * each setting opens the snooze screen so its line is spoken. Each round checks three things: the
 * label on the settings screen, the speed read back from the synthesis engine, and the audio
 * samples per character, which must shrink at the faster speed.
 */
package jp.co.weltalin.android.vassist.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.util.SpeechFixture;
import jp.co.weltalin.android.vassist.util.TtsManager;
import jp.velralix.microaitalksample.AITalkJni;

@RunWith(RobolectricTestRunner.class)
public class SettingsSpeechTest {

    /**
     * The Robolectric application that voice data is installed into before any screen opens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SettingDetailActivity openSettings() {
        return Robolectric.buildActivity(SettingDetailActivity.class, SettingDetailActivity.createIntent(context))
                .setup().get();
    }

    /** Sets the talk speed through the settings' dialog (slider step = speed - 1, "try" button). */
    private static void setTalkSpeed(SettingDetailActivity settings, int speed) {
        // The click handler is called directly with no view. The idle that follows lets the dialog
        // fragment be added before it is looked up by tag.
        settings.onTalkSpeedClick(null);
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("set_talk_speed");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(speed - 1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the snooze screen, which shows and speaks one of its lines; returns the samples per character. */
    private static double speakSnoozeLine(Context context) throws InterruptedException {
        AlarmSnoozeActivity snooze = Robolectric.buildActivity(AlarmSnoozeActivity.class).setup().get();
        String line = ((TextView) snooze.findViewById(R.id.alarmSnoozeNotifyText)).getText().toString();
        // Waits while the engine is still buffering, for at most 1000 rounds. Each round moves the
        // main looper one second ahead and sleeps 5 ms of real time.
        for (int i = 0; i < 1000 && TtsManager.getInstance().isBuffering(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(5);
        }
        // Counts code points rather than chars, so a character outside the basic plane counts
        // once; 24000 samples over a 12-character line give 2000.
        return (double) SpeechFixture.samples(context) / line.codePointCount(0, line.length());
    }

    @Test
    public void talkSpeedOfTheSettingsSetsTheSpeedOfTheSpokenLine() throws Exception {
        SpeechFixture.installVoiceData(context);
        SettingDetailActivity settings = openSettings();
        String[] labels = context.getResources().getStringArray(R.array.tts_speed_label);

        setTalkSpeed(settings, 1);
        assertEquals(labels[0], settings.homeAddressText.getText().toString());
        double slow = speakSnoozeLine(context);
        AITalkJni.AITtsParam param = new AITalkJni.AITtsParam();
        AITalkJni.getInstance().getParam(param);
        // Slider steps 1 and 9 read back as 0.6 and 1.4, eight steps apart at 0.1 each.
        assertEquals(0.6f, param.speed, 0.001f);

        setTalkSpeed(settings, 9);
        assertEquals(labels[8], settings.homeAddressText.getText().toString());
        double fast = speakSnoozeLine(context);
        AITalkJni.getInstance().getParam(param);
        assertEquals(1.4f, param.speed, 0.001f);
        // Read faster, the line takes less sound per character.
        assertTrue(fast > 0 && fast < slow);
    }
}
