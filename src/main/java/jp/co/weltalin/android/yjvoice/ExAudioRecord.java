/*
 * Wraps AudioRecord so that, when the static enhancementMode is nonzero, start, stop, read and
 * release go through a native handle that also reports a direction value after each read. With
 * mode 0 every call falls through to the plain AudioRecord. The mode is read on every call rather
 * than captured at construction, so changing it on a live instance changes which path later calls
 * take.
 */
package jp.co.weltalin.android.yjvoice;

import android.media.AudioRecord;

import java.nio.ByteBuffer;

/**
 * ボイスレコーダークラス
 */
class ExAudioRecord extends AudioRecord {
    /**
     * Shared by all instances; 0 selects the plain AudioRecord path.
     */
    public static int enhancementMode = 0;

    // ネイティブ側のハンドル
    private long nativeHandle = 0;

    // 到来方向(正常な検出が行われない場合は-1)
    private int degree = -1;

    /**
     * コンストラクタ
     *
     * @param audioSource      AudioSource
     * @param sampleRateInHz   サンプルレート[Hz]
     * @param channelConfig    channelConfig
     * @param audioFormat      audioFormat
     * @param bufferSizeInByte bufferSize
     */
    public ExAudioRecord(
            int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInByte) {
        super(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInByte);

        if (enhancementMode != 0) {
            // The native side is created with fixed arguments, not the values passed to this
            // constructor.
            nativeHandle = ExAudioRecord_create(enhancementMode, 16000, 4, 16);
        }
    }

    /**
     * 音声の到来方向を返します
     *
     * @return 到来方向(正常な検出が行われない場合は-1)
     */
    public int getDegree() {
        return degree;
    }

    @Override
    protected void finalize() {
        if (enhancementMode != 0) {
            if (nativeHandle != 0) {
                ExAudioRecord_destroy(nativeHandle);
                nativeHandle = 0;
            }
        }

        super.finalize();
    }

    @Override
    public int read(ByteBuffer audioBuffer, int sizeInBytes) {
        // Native reads of zero or fewer bytes are reported as -1 and reset degree; a nonzero mode
        // with no native handle also returns -1.
        int ret = -1;
        if (enhancementMode == 0) {
            degree = -1;
            ret = super.read(audioBuffer, sizeInBytes);
        } else if (nativeHandle != 0) {
            ret = ExAudioRecord_read(nativeHandle, audioBuffer, sizeInBytes);
            if (ret > 0) {
                degree = ExAudioRecord_getDegree(nativeHandle);
            } else {
                degree = -1;
                ret = -1;
            }
        } else {
            degree = -1;
            ret = -1;
        }
        return ret;
    }

    @Override
    public void release() {
        if (enhancementMode != 0) {
            if (nativeHandle != 0) {
                // The handle is not cleared here; finalize destroys it later if it is still
                // nonzero.
                ExAudioRecord_release(nativeHandle);
            }
        }
        super.release();
    }

    @Override
    public void startRecording() {
        if (enhancementMode == 0) {
            super.startRecording();
        } else if (nativeHandle != 0) {
            ExAudioRecord_startRecording(nativeHandle);
        }
    }

    @Override
    public void stop() {
        if (enhancementMode == 0) {
            super.stop();
        } else if (nativeHandle != 0) {
            ExAudioRecord_stop(nativeHandle);
        }
    }

    private native long ExAudioRecord_create(int enhancementMode, int sampleRateInHz,
                                             int channelConfig, int audioFormat);

    private native int ExAudioRecord_destroy(long handle);

    private native int ExAudioRecord_getDegree(long handle);

    private native int ExAudioRecord_read(long handle, ByteBuffer audioBuffer, int sizeInBytes);

    private native int ExAudioRecord_release(long handle);

    private native int ExAudioRecord_startRecording(long handle);

    private native int ExAudioRecord_stop(long handle);

}
