/*
 * Byte-order choices for audio sent to the server, each with an integer code: none 0, little 1,
 * big 2.
 */
package jp.co.weltalin.android.yjvoice;

/**
 * サーバーに送信する音声のエンディアンを表す列挙値.<br>
 */
public enum YJVO_ENDIAN {
	/** エンディアン無し */
	ENDIAN_NONE(0),
	/** リトルエンディアン */
	ENDIAN_LITTLE(1),
	/** ビッグエンディアン */
	ENDIAN_BIG(2);

	public final int nativeValue;
	YJVO_ENDIAN(int nativeValue) {this.nativeValue = nativeValue;}
}
