package jp.co.weltalin.android.yjvoice;

/**
 * 音声認識時の動作モードを表す列挙値.<br>
 * 音声認識時に指定されます.<br>
 */
public enum YJVO_MODE {
	/** フレーズ単位認識 */
	PHRASE,
	/** 連続認識 */
	CONTINUOUS,
}
