package jp.co.weltalin.android.vassist.util;

import android.content.Context;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

/**
 * Voice data as the first run installs it, the WAV the engine writes, and a listener that
 * records what it hears. Tests that reach the engine share the default configuration.
 */
public class SpeechFixture implements TtsManager.TtsListener {

    public final List<String> heard = new ArrayList<>();

    /** Lays out the stand-in voice data and stores it as installed, as UnzipService does. */
    public static File installVoiceData(Context context) throws IOException {
        File dir = new File(TalkUtils.getExternalDataPath(context), "AITalk3");
        write(new File(dir, "aitalk.ini"), "lang=lang/std.dic\nrate=16000\n");
        write(new File(dir, "lang/std.dic"), "AITALK-LANG 1\n今日\tきょう\n");
        write(new File(dir, "voice/female.vdic"), "AITALK-VOICE 1\nname=female\npitch=220\n");
        AppPreferences.getInstance().setAitalk3Path(dir.getPath());
        AppPreferences.getInstance().setUnzipFinishedAitalk3();
        // Robolectric's player plays a file for as long as its samples last
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                (int) (samples(context) * 1000 / 16000), 0));
        return dir;
    }

    public static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Makes the microphone hear the phrases, 3.8 s apart, then silence, at four times the speed of
     * speech, in the speech stand-in's code: four 40 ms tones a character, each of 500 + 200 * n Hz
     * for four bits n (see stubs/native/yjvoice.c).
     */
    public static void speak(String... phrases) {
        final int tone = 640;
        String text = String.join(new String(new char[24]), phrases);
        final byte[] pcm = new byte[text.length() * 4 * tone * 2];
        for (int c = 0; c < text.length(); c++) {
            if (text.charAt(c) == 0) {
                continue;
            }
            for (int k = 0; k < 4; k++) {
                double hz = 500 + 200 * ((text.charAt(c) >> (12 - 4 * k)) & 15);
                for (int i = 0; i < tone; i++) {
                    short x = (short) (12000 * Math.sin(2 * Math.PI * hz * i / 16000));
                    int at = ((c * 4 + k) * tone + i) * 2;
                    pcm[at] = (byte) x;
                    pcm[at + 1] = (byte) (x >> 8);
                }
            }
        }
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int pos;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                for (int i = 0; i < size; i++, pos++) {
                    buffer.put(i, pos < pcm.length ? pcm[pos] : 0);
                }
                try {
                    Thread.sleep(size / 128);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
    }

    /** Samples in the WAV the engine wrote last. */
    public static long samples(Context context) {
        return (new File(context.getCacheDir(), TtsManager.WAV_NAME).length() - 44) / 2;
    }

    /** Runs the main looper until the listener has heard n events. */
    public void await(int n) throws InterruptedException {
        for (int i = 0; i < 1000 && heard.size() < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Override
    public void onStart() {
        heard.add("start");
    }

    @Override
    public void onStop() {
        heard.add("stop");
    }

    @Override
    public void onError(String message) {
        heard.add("error: " + message);
    }
}
