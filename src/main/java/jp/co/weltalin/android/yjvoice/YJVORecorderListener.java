package jp.co.weltalin.android.yjvoice;

import java.nio.ByteBuffer;

/**
 * Callbacks of YJVORecorder, called from its recording thread.
 */
public interface YJVORecorderListener {

    /**
     * 録音が開始された
     */
    void recordStart();

    /**
     * 録音データを通知する
     * @param buffer 録音バッファ (先頭から size バイトが有効)
     * @param size   データのサイズ(byte)
     * @param end    規定時間の経過で録音が終わる最後のデータなら true
     */
    void recordState(ByteBuffer buffer, int size, boolean end);

    /**
     * 録音が終了した
     * @param retCode 終了状態 (YJVO_RECORDER の定数)
     */
    void recordFinished(int retCode);
}
