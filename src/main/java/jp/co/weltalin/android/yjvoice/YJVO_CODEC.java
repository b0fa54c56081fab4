/*
 * Codec choices for server audio, each with an integer code: LPCM 0, FLAC 2, SPEEX 3.
 */
package jp.co.weltalin.android.yjvoice;

/**
 * サーバーに送信する音声のコーデックを表す列挙値.<br>
 */
public enum YJVO_CODEC {
	/** リニアPCM */
	LPCM(0),
	/** FLAC */
	FLAC(2),
	/** SPEEX */
	SPEEX(3);

	public final int nativeValue;
	YJVO_CODEC(int nativeValue) {this.nativeValue = nativeValue;}
}
