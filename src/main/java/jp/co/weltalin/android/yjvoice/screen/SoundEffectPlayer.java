/*
 * Plays short sound effects from a SoundPool. init creates the pool and keeps the application
 * context, load registers resources under string keys, and play starts a named sound on a new
 * thread with the current volumes. release stops the last started stream and frees the pool. The
 * worker and release share lock, and the worker rechecks context and pool under it, so a release
 * during its retries ends it.
 */
package jp.co.weltalin.android.yjvoice.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.concurrent.ConcurrentHashMap;

class SoundEffectPlayer {
    private final Object lock = new Object();

    private Context context = null;
    private SoundPool soundPool = null;
    /**
     * Last stream id returned by play; 0 means none, and release stops it only when it is nonzero.
     */
    private int streamId = 0;

    /**
     * Maps each key to the sample id from SoundPool.load; loading under an existing key replaces
     * the old id.
     */
    private ConcurrentHashMap<String, Integer> soundIds = new ConcurrentHashMap<String, Integer>();

    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;

    private SoundPool createSoundPool() {
        // The builder is used from API 21 onward; both branches allow five simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return createSoundPoolLollipop();
        } else {
            return createLegacySoundPool();
        }
    }

    @SuppressWarnings("deprecation")
    private SoundPool createLegacySoundPool() {
        return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createSoundPoolLollipop() {
        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        return new SoundPool.Builder().setAudioAttributes(audioAttributes)
                .setMaxStreams(5).build();
    }

    /**
     * Returns 1 before init or after release, -1 with no pool, and 0 once the load is queued.
     * SoundPool loads asynchronously, so a play right after this can get stream 0, which the retry
     * loop in play covers.
     */
    public int load(String soundId, int resourceId) {
        if (context == null) {
            return 1;
        }
        if (soundPool == null) {
            return -1;
        }

        soundIds.put(soundId, soundPool.load(context, resourceId, 1));

        return 0;
    }

    public void release() {
        try {
            synchronized (lock) {
                context = null;

                soundIds.clear();

                if (soundPool != null) {
                    if (streamId != 0) {
                        soundPool.stop(streamId);
                    }

                    soundPool.release();
                    soundPool = null;
                }
            }
        } catch (Exception e) {
        }
    }

    public int init(Context context) {
        int ret = 0;

        try {
            soundPool = createSoundPool();
            if (soundPool != null) {
                this.context = context.getApplicationContext();
                ret = 0;
            } else {
                ret = -1;
            }
        } catch (Exception e) {
            ret = -3;
        }

        return ret;
    }

    /**
     * Returns -2 for an unknown key. Otherwise it returns 0 as soon as the worker starts, even if
     * every retry later fails.
     */
    public int play(final String soundId) {
        int ret = 0;

        if (context == null) {
            return 1;
        }
        if (soundPool == null) {
            return -1;
        }
        if (!soundIds.containsKey(soundId)) {
            ret = -2;

            final String message = "play: error: " + soundId;
            return ret;
        }

        // play on a worker thread, retrying while no stream is returned
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Up to 50 attempts 10 ms apart, about 500 ms, which gives a freshly loaded sample
                // time to become playable.
                int retry = 50;
                do {
                    synchronized (lock) {
                        if (context == null) {
                            return;
                        }
                        if (soundPool == null) {
                            return;
                        }

                        int stream = soundPool.play(soundIds.get(soundId), leftVolume, rightVolume,
                                1, 0, 1.0f);
                        if (stream != 0) {
                            streamId = stream;
                            break;
                        }
                    }

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ie) {
                        ie.printStackTrace();
                    }

                    --retry;
                } while (retry > 0);
            }
        }).start();

        return 0;
    }

    /**
     * Each side must lie in [0, 1], otherwise it returns -1 and neither side changes. New values
     * apply only to later play calls.
     */
    public int setVolume(float left, float right) {
        if ((left < 0.0f) || (1.0f < left)) {
            return -1;
        }
        if ((right < 0.0f) || (1.0f < right)) {
            return -1;
        }

        leftVolume = left;
        rightVolume = right;

        return 0;
    }
}
