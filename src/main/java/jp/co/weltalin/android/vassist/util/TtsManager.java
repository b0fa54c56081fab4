package jp.co.weltalin.android.vassist.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.ai.microaitalksdk.MicroAITalkSDK;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;

/**
 * Speaks one text at a time with the MicroAITalk engine over the voice data unzipped to
 * AppPreferences.getAitalk3Path(). Synthesis and playback (16 kHz mono 16-bit PCM through an
 * AudioTrack) run on a worker thread; listener calls are posted on the main thread, and each speak
 * call ends with exactly one onStop or onError.
 */
public class TtsManager {

    /**
     * Same callbacks as util.TtsListener, so a listener of either name can be passed to speak.
     */
    public interface TtsListener extends jp.co.weltalin.android.vassist.util.TtsListener {
    }

    private static final int SAMPLE_RATE = 16000;

    /** The app's default talk speed (AppPreferences.getTalkSpeed). */
    private static final int DEFAULT_SPEED = 6;

    private static final TtsManager instance = new TtsManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One session at a time uses the engine. */
    private final Object engineLock = new Object();

    private Session current = null;
    private volatile boolean buffering = false;
    private volatile int speed = DEFAULT_SPEED;

    /** Voice data folder the engine was loaded from; null while the engine is not ready. */
    private String loadedPath = null;

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        return instance;
    }

    /**
     * True from speak until the text has been spoken, stopped or has failed.
     */
    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Talk speed for the next texts (the app's setting, 1 to 9).
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Stops the text being spoken; its listener gets onStop.
     */
    public void stop() {
        Session session;
        synchronized (this) {
            session = current;
            current = null;
            buffering = false;
        }
        if (session != null) {
            session.cancel();
        }
    }

    /**
     * Speaks the text, stopping any text still being spoken.
     * @param listener may be null
     */
    public void speak(Context context, String text, jp.co.weltalin.android.vassist.util.TtsListener listener) {
        Session session = new Session(text, listener);
        Session previous;
        synchronized (this) {
            previous = current;
            current = session;
            buffering = true;
        }
        if (previous != null) {
            previous.cancel();
        }
        new Thread(session, "TtsManager").start();
    }

    /**
     * The engine, or null when its native library cannot be loaded.
     */
    private static MicroAITalkSDK loadEngine() {
        try {
            return MicroAITalkSDK.getInstance();
        } catch (LinkageError e) {
            return null;
        }
    }

    /**
     * Loads the language and voice data into the engine unless it already holds the current
     * folder's data. Called under engineLock.
     * @return null when ready, else the reason
     */
    private String prepareEngine(MicroAITalkSDK sdk) {
        AppPreferences prefs = AppPreferences.getInstance();
        if (!prefs.isUnzipFinishedAitalk3()) {
            return "voice data is not installed";
        }
        String path = prefs.getAitalk3Path();
        if (path.equals(loadedPath)) {
            return null;
        }
        if (loadedPath != null) {
            sdk.end();
            loadedPath = null;
        }

        File hdic = findFile(new File(path), ".hdic");
        File hdv = findFile(new File(path), ".hdv");
        if (hdic == null || hdv == null) {
            return "voice data not found in " + path;
        }

        MicroAITalkSDK.ErrCode err = sdk.init(hdic.getAbsolutePath());
        if (err != MicroAITalkSDK.ErrCode.NONE) {
            return "init: " + err;
        }
        err = sdk.loadLang();
        if (err == MicroAITalkSDK.ErrCode.NONE) {
            err = sdk.loadVoice(hdv.getAbsolutePath());
        }
        if (err != MicroAITalkSDK.ErrCode.NONE) {
            sdk.end();
            return "load: " + err;
        }
        loadedPath = path;
        return null;
    }

    /**
     * The first file under dir (searched depth first) whose name ends with suffix, ignoring case.
     */
    private static File findFile(File dir, String suffix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(suffix)) {
                return file;
            }
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File found = findFile(file, suffix);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static AudioTrack createTrack() {
        int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        AudioFormat format = new AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build();
        return new AudioTrack(attributes, format, Math.max(minSize, SAMPLE_RATE / 5 * 2),
                AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    /**
     * One speak call.
     */
    private class Session implements Runnable {
        private final String text;
        private final jp.co.weltalin.android.vassist.util.TtsListener listener;
        private final AtomicBoolean finished = new AtomicBoolean(false);
        private volatile boolean stopped = false;

        Session(String text, jp.co.weltalin.android.vassist.util.TtsListener listener) {
            this.text = text;
            this.listener = listener;
        }

        void cancel() {
            stopped = true;
        }

        @Override
        public void run() {
            String error;
            synchronized (engineLock) {
                error = speakText();
            }
            finish(error);
        }

        /**
         * @return null when spoken or stopped, else the reason of the failure
         */
        private String speakText() {
            if (stopped) {
                return null;
            }
            if (text == null || text.isEmpty()) {
                return "no text";
            }
            MicroAITalkSDK sdk = loadEngine();
            if (sdk == null) {
                return "TTS engine is not available";
            }
            String error = prepareEngine(sdk);
            if (error != null) {
                return error;
            }

            sdk.setParam(MicroAITalkSDK.Param.SPEED, speed);
            MicroAITalkSDK.ErrCode err;
            try {
                err = sdk.start(text, 0);
            } catch (UnsupportedEncodingException e) {
                return "text encoding: " + e.getMessage();
            }
            if (err != MicroAITalkSDK.ErrCode.NONE) {
                return "start: " + err;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });

            AudioTrack track;
            try {
                track = createTrack();
                track.play();
            } catch (RuntimeException e) {
                sdk.stop();
                return "audio output: " + e.getMessage();
            }

            short[] buffer = new short[SAMPLE_RATE / 10];
            long written = 0;
            try {
                while (!stopped) {
                    int count = sdk.checkData(buffer);
                    if (count > 0) {
                        track.write(buffer, 0, count);
                        written += count;
                    } else if (count < 0) {
                        error = "synthesis: " + MicroAITalkSDK.ErrCode.convertFromNativeErrCode(count);
                        break;
                    } else if (sdk.getStatus() != MicroAITalkSDK.Status.PLAYING) {
                        break;
                    } else {
                        Thread.sleep(10);
                    }
                }
                if (stopped || error != null) {
                    sdk.stop();
                } else {
                    awaitPlayed(track, written);
                }
            } catch (InterruptedException e) {
                sdk.stop();
            } finally {
                try {
                    track.stop();
                } catch (IllegalStateException ignored) {
                    // not playing
                }
                track.release();
            }
            return error;
        }

        /**
         * Waits until the written samples have been played, or as long as they last.
         */
        private void awaitPlayed(AudioTrack track, long written) throws InterruptedException {
            long deadline = System.currentTimeMillis() + written * 1000 / SAMPLE_RATE + 200;
            while (!stopped && System.currentTimeMillis() < deadline
                    && (track.getPlaybackHeadPosition() & 0xffffffffL) < written) {
                Thread.sleep(10);
            }
        }

        private void finish(final String error) {
            if (!finished.compareAndSet(false, true)) {
                return;
            }
            synchronized (TtsManager.this) {
                if (current == this) {
                    current = null;
                    buffering = false;
                }
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    if (error == null) {
                        listener.onStop();
                    } else {
                        listener.onError(error);
                    }
                }
            });
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }
    }
}
