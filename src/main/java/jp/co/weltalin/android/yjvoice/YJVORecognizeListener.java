package jp.co.weltalin.android.yjvoice;

/**
 * 音声認識のイベントリスナ. Callbacks are posted on the main thread.
 * @see YJVORecognizer
 */
public interface YJVORecognizeListener {

    /**
     * 認識結果通知コールバック
     * @param status 結果の状態コード
     * @param result 認識結果
     */
    void onRecognizeResult(int status, YJVORecognizeResult result);

    /**
     * 音声入力状態変化コールバック
     * @param state 状態
     */
    void onRecognizeState(YJVO_STATE state);

    /**
     * 録音開始コールバック
     */
    void onRecordingStart();

    /**
     * 音量変化コールバック
     * @param volume 音量
     */
    void onVolumeChanged(short volume);
}
