package jp.co.weltalin.android.yjvoice;

/**
 * 音声の入力経路を表す列挙値
 */
public enum YJVO_VOICE_ROUTE {
	/** 利用者の音声発話 */
	ROUTE_MICROPHONE,
	/** データからの音声入力 */
	ROUTE_DATA,
}
