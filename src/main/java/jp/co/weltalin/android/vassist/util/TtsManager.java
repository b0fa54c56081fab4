package jp.co.weltalin.android.vassist.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.velralix.microaitalksample.AITalkInit;
import jp.velralix.microaitalksample.AITalkJni;

/**
 * Speaks one text at a time. The AITalk engine, loaded through AITalkInit from the voice data at
 * AppPreferences.getAitalk3Path(), writes the text to a WAV file on a worker thread, and a
 * MediaPlayer plays it. Listener calls come on the main thread, and each speak call ends with
 * exactly one onStop or onError.
 */
public class TtsManager {

    /**
     * Same callbacks as util.TtsListener, so a listener of either name can be passed to speak.
     */
    public interface TtsListener extends jp.co.weltalin.android.vassist.util.TtsListener {
    }

    /** Voice data under the install path, as unzipped from assets/AITalk3.zip. */
    private static final String CONFIG_FILE = "aitalk.ini";
    private static final String LANG_DIC = "lang/std.dic";
    private static final String VOICE_DIR = "voice";
    private static final String VOICE_SUFFIX = ".vdic";
    private static final String USER_DIC = "user/user.dic";

    /** The file each text is written to, in the cache folder. */
    public static final String WAV_NAME = "aitalk_speech.wav";

    /** The app's default talk speed (AppPreferences.getTalkSpeed), 5 being normal. */
    private static final int DEFAULT_SPEED = 6;

    private static final TtsManager instance = new TtsManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** One session at a time uses the engine. */
    private final Object engineLock = new Object();

    private Session current = null;
    private volatile int speed = DEFAULT_SPEED;

    /** Voice data folder the engine was loaded from; null while the engine is not loaded. Under engineLock. */
    private String loadedPath = null;

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        return instance;
    }

    /**
     * True from speak until the text has been spoken, stopped or has failed.
     */
    public synchronized boolean isBuffering() {
        return current != null;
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
        }
        if (session != null) {
            session.finish(null);
        }
    }

    /**
     * Speaks the text, stopping any text still being spoken.
     * @param listener may be null
     */
    public void speak(Context context, String text, jp.co.weltalin.android.vassist.util.TtsListener listener) {
        Session session = new Session(context.getApplicationContext(), text, listener);
        Session previous;
        synchronized (this) {
            previous = current;
            current = session;
        }
        if (previous != null) {
            previous.finish(null);
        }
        new Thread(session, "TtsManager").start();
    }

    /**
     * Loads the engine afresh from the voice data at the install path.
     * @return true when loaded
     */
    public boolean reload() {
        synchronized (engineLock) {
            unload();
            try {
                return load() == AITalkJni.ErrCode.NONE;
            } catch (LinkageError e) {
                // the engine's library is not available
                return false;
            }
        }
    }

    /** Called under engineLock. */
    private AITalkJni.ErrCode load() {
        String path = AppPreferences.getInstance().getAitalk3Path();
        File dir = new File(path);
        File voiceDir = new File(dir, VOICE_DIR);
        File[] voiceFiles = voiceDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String name) {
                return name.endsWith(VOICE_SUFFIX);
            }
        });
        String[] voices = new String[voiceFiles == null ? 0 : voiceFiles.length];
        for (int i = 0; i < voices.length; i++) {
            voices[i] = voiceFiles[i].getPath();
        }
        Arrays.sort(voices);
        File userDic = new File(dir, USER_DIC);

        AITalkJni.ErrCode err = new AITalkInit().init(new File(dir, LANG_DIC).getPath(), voiceDir.getPath(),
                voices, userDic.isFile() ? userDic.getPath() : null, new File(dir, CONFIG_FILE).getPath());
        if (err == AITalkJni.ErrCode.NONE) {
            loadedPath = path;
        } else {
            // frees what was loaded before the failure
            AITalkJni.getInstance().end();
        }
        return err;
    }

    /** Called under engineLock. */
    private void unload() {
        if (loadedPath != null) {
            AITalkJni.getInstance().end();
            loadedPath = null;
        }
    }

    /**
     * Engine speed for a talk speed: 5 is normal (1.0), each step 10% slower or faster.
     */
    private static float engineSpeed(int talkSpeed) {
        return 1.0f + (talkSpeed - 5) * 0.1f;
    }

    /**
     * One speak call.
     */
    private class Session implements Runnable {
        private final Context context;
        private final String text;
        private final jp.co.weltalin.android.vassist.util.TtsListener listener;
        private final AtomicBoolean finished = new AtomicBoolean(false);
        /** Main thread only. */
        private MediaPlayer player = null;

        Session(Context context, String text, jp.co.weltalin.android.vassist.util.TtsListener listener) {
            this.context = context;
            this.text = text;
            this.listener = listener;
        }

        @Override
        public void run() {
            final File wav = new File(context.getCacheDir(), WAV_NAME);
            String error = null;
            synchronized (engineLock) {
                if (!finished.get()) {
                    error = synthesize(wav);
                }
            }
            if (error != null) {
                finish(error);
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    play(wav);
                }
            });
        }

        /**
         * Writes the text to the WAV file. Called under engineLock.
         * @return null when written, else the reason of the failure
         */
        private String synthesize(File wav) {
            if (text == null || text.isEmpty()) {
                return "no text";
            }
            try {
                AITalkJni.ErrCode err = AITalkJni.ErrCode.NONE;
                if (!AppPreferences.getInstance().getAitalk3Path().equals(loadedPath)) {
                    unload();
                    err = load();
                }
                AITalkJni jni = AITalkJni.getInstance();
                AITalkJni.AITtsParam param = new AITalkJni.AITtsParam();
                if (err == AITalkJni.ErrCode.NONE) {
                    err = jni.getParam(param);
                }
                if (err == AITalkJni.ErrCode.NONE) {
                    param.speed = engineSpeed(speed);
                    err = jni.setParam(param);
                }
                if (err == AITalkJni.ErrCode.NONE) {
                    err = jni.playToFile(text, wav.getPath(), false);
                }
                return err == AITalkJni.ErrCode.NONE ? null : "TTS engine: " + err;
            } catch (UnsupportedEncodingException e) {
                return "text encoding: " + e.getMessage();
            } catch (LinkageError e) {
                return "TTS engine is not available";
            }
        }

        /** Main thread. */
        private void play(File wav) {
            if (finished.get()) {
                return;
            }
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(wav.getPath());
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish(null);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        finish("playback error " + what);
                        return true;
                    }
                });
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException | RuntimeException e) {
                mediaPlayer.release();
                finish("playback: " + e.getMessage());
                return;
            }
            player = mediaPlayer;
            if (listener != null) {
                listener.onStart();
            }
        }

        /**
         * Ends the session once: releases the player and tells the listener, on the main thread.
         * @param error null when spoken or stopped
         */
        void finish(final String error) {
            if (!finished.compareAndSet(false, true)) {
                return;
            }
            synchronized (TtsManager.this) {
                if (current == this) {
                    current = null;
                }
            }
            Runnable end = new Runnable() {
                @Override
                public void run() {
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    if (listener == null) {
                        return;
                    }
                    if (error == null) {
                        listener.onStop();
                    } else {
                        listener.onError(error);
                    }
                }
            };
            if (Looper.myLooper() == Looper.getMainLooper()) {
                end.run();
            } else {
                mainHandler.post(end);
            }
        }
    }
}
