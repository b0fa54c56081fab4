package jp.co.weltalin.android.yjvoice;

/**
 * The native code equals the bytes per sample: 1 for 8-bit and 2 for 16-bit.
 */
public enum YJVO_SAMPLEBIT {
	/** 音声データのサンプルビットとして 8bit を選択する */
	REC_8BIT(1),
	/** 音声データのサンプルビットとして 16bit を選択する */
	REC_16BIT(2);

	public final int nativeValue;
	YJVO_SAMPLEBIT(int nativeValue) {this.nativeValue = nativeValue;}
}
