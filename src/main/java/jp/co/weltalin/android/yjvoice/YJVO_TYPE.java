package jp.co.weltalin.android.yjvoice;

/**
 * 認識結果の取得形式を表す列挙値.<br>
 */
public enum YJVO_TYPE {
	/** Nベスト形式で取得 */
	NBEST,
	/** ラティス形式で取得 */
	LATTICE,
}
