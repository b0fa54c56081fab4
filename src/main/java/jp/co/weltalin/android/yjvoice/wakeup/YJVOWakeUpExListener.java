/*
 * Declares the callbacks for a wake-up session combined with speech recognition. The first four
 * methods match YJVOWakeUpListener's. The last two add a recognition result, which comes with an
 * int state, and changes of the voice-input state.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;
import jp.co.weltalin.android.yjvoice.YJVO_STATE;

public interface YJVOWakeUpExListener {
    /**
     * 録音開始コールバック
     * */
    void onRecordingStart();

    /**
     * ウェイクアップ結果通知コールバック
     * */
    void onWakeUpResult(YJVOWakeUpResult wakeUpResult);

    /**
     * ウェイクアップ状態変化コールバック
     * */
    void onWakeUpState(YJVO_WAKEUP_STATE state);

    /**
     * 音量変化コールバック(ライブラリ側で取得した音量を周期的に通知する)
     * @param volume 音量
     * */
    void onVolumeChanged(short volume);

    /**
     * 認識結果通知コールバック
     *
     */
    void onRecognizeResult(int resultState, YJVORecognizeResult results);

    /**
     * 音声入力状態変化コールバック
     *
     */
    void onRecognizeState(YJVO_STATE state);
}
