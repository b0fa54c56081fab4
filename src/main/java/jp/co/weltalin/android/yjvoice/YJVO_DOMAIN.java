package jp.co.weltalin.android.yjvoice;

/**
 * 音声認識を行う際のドメインを表す列挙値.<br>
 */
public enum YJVO_DOMAIN {
	/** 検索ドメイン(16kHz) */
	SEARCH,
	/** 検索ドメイン(8kHz) */
	SEARCH_8K,
	/** 雑談ドメイン(16kHz) */
	TALK,
	/** 雑談ドメイン(8kHz) */
	TALK_8K,
	/** YAVSドメイン(16kHz) */
	YAVS,
	/** YAVSドメイン(8kHz) */
	YAVS_8K,
	/** カーナビドメイン(16kHz) */
	CARNAVI,
	/** カーナビドメイン(8kHz) */
	CARNAVI_8K,
}
