package jp.co.weltalin.android.yjvoice;

/**
 * エンジンの処理状態を指す列挙値.<br>
 */
public enum YJVO_STATE {
	/**
	 * 音声認識の開始
	 */
	RECOGNIZE_START,
	/**
	 * フレーズの開始
	 */
	PHRASE_START,
	/**
	 * フレーズの終了
	 */
	PHRASE_FINISH,
	/**
	 * 認識処理の正常終了
	 */
	RECOGNIZE_FINISH,
	/**
	 * 認識処理のキャンセル
	 */
	RECOGNIZE_CANCEL,
	/**
	 * 認識処理中のエラー
	 */
	RECOGNIZE_ERROR,
	/**
	 * 音声が長すぎる
	 */
	VOICE_TOO_LONG,
	/**
	 * ガイド状態
	 */
	RECOGNIZE_GUIDE,
	/**
	 * タイムアウト
	 */
	RECOGNIZE_TIMEOUT,
}
