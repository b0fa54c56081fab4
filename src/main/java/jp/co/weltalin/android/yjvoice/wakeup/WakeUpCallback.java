package jp.co.weltalin.android.yjvoice.wakeup;

/**
 * Implemented by YJVOWakeUp; the monitor calls stateChanged from its own thread.
 */
interface WakeUpCallback {

	/**
	 * ウェイクアップ状態変更
	 *
	 * @param state 変更後ウェイクアップ状態
	 */
	void stateChanged(int state, int error);

	/**
	 * ラッパーを返す
	 */
	WUWrap getWakeUpWrapper();

}
