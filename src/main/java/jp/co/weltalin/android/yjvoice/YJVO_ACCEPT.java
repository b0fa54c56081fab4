package jp.co.weltalin.android.yjvoice;

/**
 * 評価結果を表す列挙値.<br>
 */
public enum YJVO_ACCEPT {
	/** 受理 */
	ACCEPT_ACCEPT,
	/** 認識結果が「はい」である場合の値 */
	ACCEPT_POSITIVE,
	/** 認識結果が「はい」でも「いいえ」でもなかった場合の値 */
	ACCEPT_NEITHER,
	/** 認識結果が「いいえ」である場合の値 */
	ACCEPT_NEGATIVE,
	/** 棄却 */
	ACCEPT_REJECT
}
