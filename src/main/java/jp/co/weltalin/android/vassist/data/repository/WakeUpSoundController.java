package jp.co.weltalin.android.vassist.data.repository;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.yjvoice.YJVO_FILTER;
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpEx;
import jp.co.weltalin.android.yjvoice.wakeup.YJVOWakeUpExListener;

/**
 * The speech engine of the voice screens: recognition, and the wake-up word when it is wanted and
 * switched on in the settings; plays the short sounds around a recognition.
 */
public class WakeUpSoundController {

    public final YJVOWakeUpEx wakeUp = new YJVOWakeUpEx();

    private final Context context;
    private final YJVOWakeUpExListener listener;
    private final boolean wakeUpEnabled;
    private ToneGenerator tones;

    public WakeUpSoundController(Context context, YJVOWakeUpExListener listener, boolean wakeUpEnabled) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.wakeUpEnabled = wakeUpEnabled && AppPreferences.getInstance().isEnableWakeUp();
    }

    /**
     * Sets the engine up; with the wake-up word, it listens for it at once.
     * @return 0 or the engine's error code
     */
    public int init() {
        int ret = wakeUpEnabled ? wakeUp.init(listener, context) : wakeUp.initRecognizer(listener, context);
        if (ret != 0) {
            return ret;
        }
        wakeUp.setApplicationData(context.getPackageName(), CommonApplication.getVersionName());
        wakeUp.setResultPartial(true);
        wakeUp.setFilter(YJVO_FILTER.NORMAL);
        tones = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        return wakeUpEnabled ? wakeUp.wakeupStart() : 0;
    }

    /** Starts listening for a talk; null when the engine is not set up. */
    public Integer startRecognition() {
        return tones == null ? null : wakeUp.recognizeStart();
    }

    public void playWakeSound() {
        play(ToneGenerator.TONE_PROP_BEEP);
    }

    public void playSuccessSound() {
        play(ToneGenerator.TONE_PROP_ACK);
    }

    public void playErrorSound() {
        play(ToneGenerator.TONE_PROP_NACK);
    }

    private void play(int tone) {
        if (tones != null && AppPreferences.getInstance().isBeepEnabled()) {
            tones.startTone(tone, 150);
        }
    }

    /** Stops listening. */
    public void release() {
        if (wakeUp.isRecognizing()) {
            wakeUp.recognizeCancel();
        }
        if (wakeUp.isRunning()) {
            wakeUp.wakeupStop();
        }
    }

    public void destroy() {
        wakeUp.destroy();
        if (tones != null) {
            tones.release();
            tones = null;
        }
    }
}
