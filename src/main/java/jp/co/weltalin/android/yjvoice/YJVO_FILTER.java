package jp.co.weltalin.android.yjvoice;

/**
 * 認識結果のフィルタを表す列挙値.<br>
 * 音声認識時に指定されます.<br>
 */
public enum YJVO_FILTER {
	/** 通常 */
	NORMAL,
	/** 数字 */
	NUMBER,
	/** 文 */
	SENTENCE,
}
