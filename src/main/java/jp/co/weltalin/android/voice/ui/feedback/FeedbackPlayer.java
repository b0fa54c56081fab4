/*
 * Plays short sounds through a SoundPool and vibration patterns through the system Vibrator, with
 * one slot for each VibrationPattern constant. Resource ids are recorded per slot. The first play
 * call builds the pool and starts loading every slot that has an id, and each load registers a
 * BooleanFuture that the pool's load-complete listener finishes. If the sound has already loaded,
 * it plays on the caller's thread; otherwise a single-thread executor waits up to one second for
 * the load to finish. A shared lock keeps release from freeing the pool while a worker is about to
 * play on it.
 */
package jp.co.weltalin.android.voice.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("deprecation")
class FeedbackPlayer {
    /**
     * Each constant names one feedback slot; its ordinal is the key into soundIds and resourceIds,
     * and its timings drive vibratePattern.
     */
    enum VibrationPattern {
        START(new long[]{30}),
        CANCEL(new long[]{30}),
        /**
         * In waveform form this waits 0 ms, vibrates 30 ms, pauses 60 ms and vibrates 30 ms again,
         * giving a double buzz.
         */
        FAILURE(new long[]{0, 30, 60, 30}),
        SUCCESS(new long[]{30});
        private final long[] timings;

        VibrationPattern(long[] timings) {
            this.timings = timings;
        }

        long[] getTimings() {
            return timings;
        }
    }

    private final Context context;
    /**
     * Maps pattern ordinal to the SoundPool sound id returned by load; a slot never loaded reads
     * back as 0.
     */
    final SparseIntArray soundIds = new SparseIntArray(VibrationPattern.values().length);
    /**
     * Maps pattern ordinal to a raw resource id; 0 means no sound is configured for that slot.
     */
    private final SparseIntArray resourceIds = new SparseIntArray(VibrationPattern.values().length);
    private Vibrator vibrator;
    private SoundPool soundPool;
    /**
     * Keyed by SoundPool sound id, not by ordinal, because the load-complete listener only reports
     * the sound id.
     */
    private final SparseArray<BooleanFuture> loadFutures;
    /**
     * The most recent delayed play task, kept so that a newer request can cancel it.
     */
    private Future<?> pendingFuture;
    private ExecutorService executor = null;
    /**
     * Guards soundPool between release and the executor thread in playWhenReady.
     */
    private final Object lock = new Object();

    FeedbackPlayer(Context context) {
        // The application context is kept so the player does not hold on to an Activity.
        this(context.getApplicationContext(), new SparseArray<BooleanFuture>());
    }

    FeedbackPlayer(Context context, SparseArray<BooleanFuture> loadFutures) {
        this.context = context;
        this.loadFutures = loadFutures;
    }

    void setStartResId(int resId) {
        resourceIds.put(VibrationPattern.START.ordinal(), resId);
    }

    void setCancelResId(int resId) {
        resourceIds.put(VibrationPattern.CANCEL.ordinal(), resId);
    }

    void setFailureResId(int resId) {
        resourceIds.put(VibrationPattern.FAILURE.ordinal(), resId);
    }

    void setSuccessResId(int resId) {
        resourceIds.put(VibrationPattern.SUCCESS.ordinal(), resId);
    }

    void playStart() {
        playPattern(VibrationPattern.START);
    }

    void playCancel() {
        playPattern(VibrationPattern.CANCEL);
    }

    void playFailure() {
        playPattern(VibrationPattern.FAILURE);
    }

    void playSuccess() {
        playPattern(VibrationPattern.SUCCESS);
    }

    void vibrateStart() {
        vibratePattern(VibrationPattern.START);
    }

    void vibrateCancel() {
        vibratePattern(VibrationPattern.CANCEL);
    }

    void vibrateFailure() {
        vibratePattern(VibrationPattern.FAILURE);
    }

    void vibrateSuccess() {
        vibratePattern(VibrationPattern.SUCCESS);
    }

    /**
     * Created lazily and set back to null by release, so a play after release gets a fresh thread.
     */
    private ExecutorService getExecutor() {
        if (executor != null) return executor;
        return (executor = Executors.newSingleThreadExecutor());
    }

    /**
     * Caches the service on first success and throws IllegalStateException when the system returns
     * none.
     */
    private Vibrator getVibrator() {
        if (vibrator != null) return vibrator;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            this.vibrator = vibrator;
            return this.vibrator;
        }
        throw new IllegalStateException("can't get VIBRATOR_SERVICE");
    }

    @SuppressLint("MissingPermission")
    private void vibrateFor(long milliseconds) {
        // A zero duration is skipped rather than sent to the Vibrator.
        if (milliseconds == 0L) return;
        Vibrator vibrator = getVibrator();
        // Both branches cancel any running vibration first, so a new request replaces the old one
        // instead of overlapping it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            vibrator.cancel();
            VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(effect);
        } else {
            vibrator.cancel();
            vibrator.vibrate(milliseconds);
        }
    }

    @SuppressLint("MissingPermission")
    private void vibratePattern(VibrationPattern pattern) {
        long[] timings = pattern.getTimings();
        // An empty pattern does nothing. A single timing is a plain on-duration (START is 30 ms).
        // Longer arrays go to the waveform APIs, where the first value is a delay.
        if (timings.length == 0) return;
        if (timings.length == 1) {
            vibrateFor(timings[0]);
        } else {
            Vibrator vibrator = getVibrator();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                vibrator.cancel();
                // A repeat index of -1 plays the waveform once without looping.
                VibrationEffect effect = VibrationEffect.createWaveform(timings, -1);
                vibrator.vibrate(effect);
            } else {
                vibrator.cancel();
                vibrator.vibrate(timings, -1);
            }
        }
    }

    /**
     * A minimal one-shot future completed by the load listener. It can't be cancelled, and its
     * result stays false until complete is called.
     */
    static class BooleanFuture implements Future<Boolean> {
        private boolean result;
        private boolean done;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public synchronized Boolean get() throws InterruptedException {
            // Loops because wait can return spuriously; this overload returns only after complete
            // has run.
            while (!done) {
                wait();
            }
            return result;
        }

        @Override
        public synchronized Boolean get(long l, TimeUnit timeUnit) throws InterruptedException {
            // Waits at most once. On timeout or a spurious wake-up it returns the current result,
            // still false if loading hasn't finished, so playWhenReady skips the sound.
            if (!done) {
                wait(timeUnit.toMillis(l));
            }
            return result;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        /**
         * notifyAll wakes every thread blocked in either get overload.
         */
        public synchronized void complete(boolean result) {
            this.result = result;
            this.done = true;
            notifyAll();
        }
    }

    SoundPool createSoundPool() {
        // API 21 and up uses AudioAttributes marked as sonification. Older releases use the system
        // stream. Both pools allow one stream at a time, so a new sound stops the one playing.
        if (Build.VERSION.SDK_INT >= 21) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build();
            return new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        } else {
            //noinspection deprecation
            return new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
    }

    SoundPool getSoundPool() {
        if (soundPool != null) return soundPool;
        soundPool = createSoundPool();

        // The listener must be attached before any load call, or a quick load could complete
        // without its future ever being finished.
        soundPool.setOnLoadCompleteListener((soundPool, soundId, status) -> {
            onSoundLoaded(soundPool, soundId, status);
        });

        //noinspection ConstantConditions
        for (VibrationPattern pattern : VibrationPattern.values()) {
            // Only slots with a resource id are loaded. Ids set after this first call are not
            // picked up until release clears the pool.
            if (resourceIds.get(pattern.ordinal()) != 0) {
                int soundId = soundPool.load(context, resourceIds.get(pattern.ordinal()), 1);
                soundIds.put(pattern.ordinal(), soundId);
                // The future is stored after load returns; onSoundLoaded ignores sound ids that
                // have no future.
                loadFutures.put(soundId, new BooleanFuture());
            }
        }
        return soundPool;
    }

    private void onSoundLoaded(SoundPool soundPool, int soundId, int status) {
        BooleanFuture future = loadFutures.get(soundId);
        if (future != null) {
            // SoundPool reports status 0 for a successful load, so any other status completes the
            // future with false and the sound never plays.
            future.complete(status == 0);
        }
    }

    /**
     * Scales playback by the music stream volume; for example, volume 5 of a maximum 15 gives
     * 0.333. With no AudioManager it plays at full volume, 1.0.
     */
    float getVolumeRatio() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 1f;
        } else {
            int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            return (float) current / (float) max;
        }
    }

    /**
     * getSoundPool is called first so that loading starts even on the very first request.
     */
    void playPattern(VibrationPattern pattern) {
        //noinspection ConstantConditions
        getSoundPool();
        // A newer request cancels a still-waiting older one, interrupting its wait so that only
        // the latest sound plays.
        if (pendingFuture != null && !pendingFuture.isDone()) {
            pendingFuture.cancel(true);
        }
        int soundId = soundIds.get(pattern.ordinal());
        // soundIds yields 0 for a slot that was never loaded; a null future means no load was
        // registered under that id, and the request does nothing.
        BooleanFuture future = loadFutures.get(soundId);
        // invalid soundId
        if (future == null) return;
        if (future.isDone()) {
            playWhenLoaded(future, soundId);
        } else {
            // Loading is still in progress, so the wait moves to the executor. If the load takes
            // longer than 1000 ms, the sound is dropped.
            pendingFuture = schedulePlay(soundId, future, 1000L);
        }
    }

    Future<?> schedulePlay(final int soundId, final BooleanFuture future, final long timeoutInMillis) {
        return getExecutor().submit(() -> playWhenReady(future, timeoutInMillis, soundId));
    }

    /**
     * Runs on the caller's thread only when the future is already done, so get returns without
     * blocking.
     */
    private void playWhenLoaded(BooleanFuture future, int soundId) {
        try {
            Boolean loaded = future.get();
            if (loaded) {
                playSound(soundId);
            }
        } catch (InterruptedException e) {
            // noop
        }
    }

    /**
     * Runs on the executor thread. An interrupt from a newer request or from release lands in the
     * catch and ends the task silently.
     */
    private void playWhenReady(BooleanFuture future, long timeoutInMillis, int soundId) {
        try {
            Boolean ready = future.get(timeoutInMillis, TimeUnit.MILLISECONDS);
            if (!ready) return;
            // Checking soundPool under the lock stops a worker from playing on a pool that release
            // has just freed.
            synchronized (lock) {
                if (soundPool != null) {
                    playSound(soundId);
                }
            }
        } catch (InterruptedException e) {
            // noop
        }
    }

    /**
     * Left and right volumes are the same ratio; priority is 0, there is no loop, and the rate is
     * 1.0 (normal speed).
     */
    private void playSound(int soundId) {
        float volumeRatio = getVolumeRatio();
        getSoundPool().play(soundId, volumeRatio, volumeRatio, 0, 0, 1f);
    }

    /**
     * The executor is shut down first, interrupting any waiting play task. Sound ids and futures
     * are cleared together with the pool, while resourceIds are kept, so the next play rebuilds
     * and reloads everything.
     */
    void release() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        synchronized (lock) {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                loadFutures.clear();
                soundIds.clear();
            }
        }
    }
}
