package jp.co.weltalin.android.yjvoice;

/**
 * nativeValue is the rate in hertz. For example, SAMPLERATE_16000 passes 16000.
 */
public enum YJVO_SAMPLERATE {
	/** 音声データのサンプリングレートとして 8k を選択する */
	SAMPLERATE_8000(8000),
	/** 音声データのサンプリングレートとして 11k を選択する */
	SAMPLERATE_11025(11025),
	/** 音声データのサンプリングレートとして 16k を選択する */
	SAMPLERATE_16000(16000),
	/** 音声データのサンプリングレートとして 22k を選択する */
	SAMPLERATE_22050(22050),
	/** 音声データのサンプリングレートとして 32k を選択する */
	SAMPLERATE_32000(32000),
	/** 音声データのサンプリングレートとして 44k を選択する */
	SAMPLERATE_44100(44100),
	/** 音声データのサンプリングレートとして 48k を選択する */
	SAMPLERATE_48000(48000),
	/** 音声データのサンプリングレートとして 88k を選択する */
	SAMPLERATE_88200(88200),
	/** 音声データのサンプリングレートとして 96k を選択する */
	SAMPLERATE_96000(96000),
	/**
	 * This semicolon ends the constant list so that fields can follow. A trailing comma before it
	 * is allowed.
	 */
	;

	public final int nativeValue;
	YJVO_SAMPLERATE(int nativeValue) {this.nativeValue = nativeValue;}
}
