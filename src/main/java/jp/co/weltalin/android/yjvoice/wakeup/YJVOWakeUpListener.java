package jp.co.weltalin.android.yjvoice.wakeup;

/**
 * ウェイクアップリスナ
 * @see YJVOWakeUp
 */
 public interface YJVOWakeUpListener {
	
	/**
	 * 録音開始コールバック
	 */
	void onRecordingStart();

	/**
	 * ウェイクアップ結果通知コールバック
	 *
	 * @param wakeUpResult ウェイクアップ結果
	 */
	void onWakeUpResult(YJVOWakeUpResult wakeUpResult);

	/**
	 * ウェイクアップ状態変化コールバック
	 *
	 * @param state ウェイクアップ状態
	 */
	void onWakeUpState(YJVO_WAKEUP_STATE state);

	/**
	 * 音量変化コールバック(ライブラリ側で取得した音量を周期的に通知する)
	 *
	 * @param volume 音量
	 */
	void onVolumeChanged(short volume);
	
}
