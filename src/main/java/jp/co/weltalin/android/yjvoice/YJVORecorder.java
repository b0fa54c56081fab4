/*
 * Captures microphone audio as 16-bit mono PCM in fixed-size chunks on a worker thread and hands
 * each chunk to a YJVORecorderListener. init stores the rate, maximum time, chunk interval,
 * listener and focus controller. start opens an ExAudioRecord, requests focus and starts the
 * thread. run reads until stop sets mIsStopping, a read fails, or the maximum size is reached; it
 * then releases the record and focus, clears mThread and reports recordFinished. isRecording
 * reports whether mThread is set, so the recorder counts as recording until the thread has fully
 * cleaned up.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.nio.ByteBuffer;

/**
 * 録音処理クラス. Records 16-bit mono PCM with ExAudioRecord on its own thread and hands each chunk
 * to the listener. Transient audio focus is held while recording.
 */
public class YJVORecorder implements Runnable {

    private static final String TAG = "YJVOICE:YJVORecorder";

    /** 録音のサンプリングレート */
    public enum SAMPLERATE {
        /** 8kHz */
        SAMPLERATE_8K(8000),
        /** 16kHz */
        SAMPLERATE_16K(16000);

        public final int hz;
        SAMPLERATE(int hz) {this.hz = hz;}
    }

    /** サンプルのバイト数 (16bit) */
    private static final int SAMPLE_BIT = 2;

    /** チャンネル数 (モノラル) */
    private static final int CHANNELS = 1;

    private YJVORecorderListener mListener = null;
    private AudioFocusController mAudioFocus = null;

    private int mSampleRate = 16000;
    /** 最大録音時間(ms) */
    private int mMaxTime = Integer.MAX_VALUE;
    /** 通知間隔(ms) */
    private int mInterval = 200;
    private int mAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;

    private ExAudioRecord mAudioRecord = null;
    private Thread mThread = null;
    /**
     * Volatile because stop writes it on the caller's thread while the recording loop reads it.
     */
    private volatile boolean mIsStopping = false;

    public YJVORecorder() {
    }

    /**
     * 録音の権限があるかを返す
     * @param context コンテキスト
     * @return 権限があれば true
     */
    public static boolean checkRecordAudioPermission(Context context) {
        return context.checkPermission(android.Manifest.permission.RECORD_AUDIO,
                Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 時間(ms)をデータサイズ(byte)に変換する
     */
    public static long timeToSize(int sampleBit, short channels, int sampleRate, int time) {
        // At 16000 Hz, 200 ms, 2 bytes and 1 channel: 16000*200/1000*2*1 = 6400 bytes. The long
        // arithmetic keeps Integer.MAX_VALUE ms from overflowing.
        return (long) sampleRate * time / 1000 * sampleBit * channels;
    }

    /**
     * データサイズ(byte)を時間(ms)に変換する
     */
    public static int sizeToTime(int sampleBit, short channels, int sampleRate, int size) {
        if (sampleBit <= 0 || channels <= 0 || sampleRate <= 0) {
            return 0;
        }
        // 6400 bytes at 16000 Hz, 2 bytes, 1 channel: 6400/2 = 3200 samples, *1000/16000 = 200 ms.
        // Zero or negative parameters return 0 instead of dividing by zero.
        return (int) ((long) size / (sampleBit * channels) * 1000 / sampleRate);
    }

    /**
     * 初期化する
     * @param sampleRate サンプリングレート
     * @param maxTime    最大録音時間(ms)
     * @param interval   データ通知間隔(ms)
     * @param listener   リスナ
     * @param context    コンテキスト
     * @return 0:成功 -32768:失敗
     */
    public synchronized int init(SAMPLERATE sampleRate, int maxTime, int interval,
                                 YJVORecorderListener listener, Context context) {
        if (sampleRate == null || listener == null || context == null) {
            return -32768;
        }
        if (maxTime <= 0 || interval <= 0) {
            return -32768;
        }
        // Settings cannot change while a thread is running, because run reads them when it starts.
        if (isRecording()) {
            return -32768;
        }

        mSampleRate = sampleRate.hz;
        mMaxTime = maxTime;
        mInterval = interval;
        mAudioFocus = AudioFocusFactory.create(context);
        mListener = listener;
        return 0;
    }

    /**
     * 録音を開始する
     * @return 0:成功 それ以外:エラー
     */
    public synchronized int start() {
        if (mListener == null) {
            return -32768;
        }
        // A thread is still set while recording or stopping, so start returns -201 until run has
        // cleared it.
        if (mThread != null) {
            return -201;
        }

        int minSize = AudioRecord.getMinBufferSize(mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int chunk = (int) timeToSize(SAMPLE_BIT, (short) CHANNELS, mSampleRate, mInterval);
        // The buffer holds at least two chunks; at 16000 Hz and 200 ms that is max(minSize, 12800)
        // bytes.
        int bufferSize = Math.max(minSize, chunk * 2);

        ExAudioRecord record;
        try {
            record = new ExAudioRecord(mAudioSource, mSampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            return -32768;
        }
        // A record that failed to initialize is released before returning.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return -32768;
        }

        // Focus is requested before startRecording and abandoned if that call fails.
        if (mAudioFocus != null) {
            mAudioFocus.requestFocus();
        }
        try {
            record.startRecording();
        } catch (IllegalStateException e) {
            record.release();
            abandonFocus();
            return -32768;
        }

        // Fields are set only after success. mIsStopping is reset before the thread starts, or the
        // loop would end at once.
        mAudioRecord = record;
        mIsStopping = false;
        mThread = new Thread(this);
        mThread.start();
        return 0;
    }

    /**
     * 録音を停止する. The recording thread ends after its current read and then reports
     * recordFinished(FINISH_STOPED).
     * @return 0:成功
     */
    public synchronized int stop() {
        // Only sets the flag. The thread clears mThread when it ends, so isRecording stays true
        // until then. Without a thread, this does nothing.
        if (mThread != null) {
            mIsStopping = true;
        }
        return 0;
    }

    /**
     * 破棄する
     */
    public synchronized void destroy() {
        stop();
        // The listener is cleared after stop, so the thread's final recordFinished is not
        // delivered.
        mListener = null;
    }

    public boolean isRecording() {
        return mThread != null;
    }

    public boolean isStopping() {
        return mThread != null && mIsStopping;
    }

    public synchronized int getAudioSource() {
        return mAudioSource;
    }

    /**
     * 録音ソースを設定する. It applies from the next start.
     * @param audioSource MediaRecorder.AudioSource の値
     */
    public synchronized int setAudioSource(int audioSource) {
        mAudioSource = audioSource;
        return 0;
    }

    /** サンプリングレート(Hz) */
    public int getSampleRate() {
        return mSampleRate;
    }

    /** サンプルのバイト数 */
    public int getSampleBit() {
        return SAMPLE_BIT;
    }

    public int getChannels() {
        return CHANNELS;
    }

    public int getChannel() {
        return 0;
    }

    /**
     * 到来方向を返す
     * @return 角度 (-1:角度なし)
     */
    public int getDegree() {
        ExAudioRecord record = mAudioRecord;
        return record != null ? record.getDegree() : -1;
    }

    private void abandonFocus() {
        if (mAudioFocus != null) {
            mAudioFocus.abandonFocus();
        }
    }

    /**
     * 録音スレッド
     */
    @Override
    public void run() {
        ExAudioRecord record = mAudioRecord;
        // Chunk and maximum sizes come from the fields as they are when the thread starts.
        int chunk = (int) timeToSize(SAMPLE_BIT, (short) CHANNELS, mSampleRate, mInterval);
        long maxSize = timeToSize(SAMPLE_BIT, (short) CHANNELS, mSampleRate, mMaxTime);
        ByteBuffer buffer = ByteBuffer.allocateDirect(chunk);
        long total = 0;
        int finish = YJVO_RECORDER.FINISH_STOPED;

        YJVORecorderListener listener = mListener;
        if (listener != null) {
            // recordStart runs on this thread before the first read.
            listener.recordStart();
        }

        try {
            while (!mIsStopping) {
                buffer.clear();
                // The read is capped by what remains: with maxSize 10000 and total 6400, at most
                // 3600 bytes are read.
                int want = (int) Math.min(chunk, maxSize - total);
                int read = record.read(buffer, want);
                // A negative read ends the loop with FINISH_ERROR; a zero read sleeps 10 ms and
                // retries.
                if (read < 0) {
                    finish = YJVO_RECORDER.FINISH_ERROR;
                    break;
                }
                if (read == 0) {
                    Thread.sleep(10);
                    continue;
                }
                total += read;
                boolean end = total >= maxSize;
                listener = mListener;
                // The listener is read again for each chunk, and a chunk read after stop was
                // requested is not delivered.
                if (listener != null && !mIsStopping) {
                    listener.recordState(buffer, read, end);
                }
                if (end) {
                    finish = YJVO_RECORDER.FINISH_TIMEPASSED;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception, including an interrupt during the sleep, ends the loop with
            // FINISH_EXCEPTION.
            finish = YJVO_RECORDER.FINISH_EXCEPTION;
        }

        try {
            // Cleanup runs on every exit path from the loop.
            record.stop();
        } catch (IllegalStateException ignored) {
            // already stopped
        }
        record.release();
        abandonFocus();

        // The fields are cleared under the lock that start uses, so a new start succeeds only
        // after this cleanup.
        synchronized (this) {
            mAudioRecord = null;
            mThread = null;
            mIsStopping = false;
        }

        // recordFinished is reported after mThread is cleared, so isRecording is already false
        // when the listener runs.
        listener = mListener;
        if (listener != null) {
            listener.recordFinished(finish);
        }
    }
}
