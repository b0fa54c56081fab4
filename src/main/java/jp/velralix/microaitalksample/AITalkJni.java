package jp.velralix.microaitalksample;

import java.io.UnsupportedEncodingException;

/**
 * <strong>音声合成APIクラス.</strong><br>
 * <br>
 * AITALKAPIに登録されている関数のメソッドを用意しています。<br>
 * メソッド名はAITALKAPIの関数名と同じに合わせています。<br>
 */
public class AITalkJni {
	/**
	 * AITALKAPIのJNI関数<br>
	 * JNI関数は、「JNI」を頭につけた関数名になっています。
	 */

	private native int JNIInit(String voiceDir, String configDir);

	private native int JNIEnd();
	private native int JNILangLoad(String lang);
	private native int JNILangUnload();
	private native int JNIVoiceLoad(String bvoice);
	private native int JNIVoiceUnload();
	private native int JNIUdicLoad(String udic);
	private native int JNIUdicUnload();

	private native int JNISetConfigValue(int key, int value);
	private native int JNIGetConfigValue(int key);
	private native int JNISetParam(AITtsParam parameter);
	private native int JNIGetParam(AITtsParam parameter);

	private native int JNIPlayToFile(byte[] utf8msg, String path, boolean sync);

	private native int JNISetMasterVolume(float volume);

	private native int JNIKanaStart(byte[] msg);
	private native int JNIKanaStop();
	private native int JNIBuffProcStart(byte[] msg);
	private native int JNIBuffStart(byte[] msg, int offset);
	private native int JNIBuffCheckData(short[] buf);
	private native int JNIBuffStop();
	private native int JNIBuffRelease(int offset);
	private native int JNIBuffSetFilledCallBack(boolean enabled);
	private native int JNIBuffSetSentenceCallBack(boolean enabled);
	private native int JNIBuffSetBookMarkCallBack(boolean enabled);
	private native int JNIBuffSetLipsyncCallBack(boolean enabled);
	private native int JNIGetStateInfo();
	private native long JNIGetReadByte();
	private native float JNIGetReadProgress();
	private native String JNIGetVersionInfo();
	private native void JNINativeAudioEffect(boolean flag);

	/**
	 * エラーコード.
	 */
	public enum ErrCode {
		NONE,						///< エラーなし.
		NOTINI,						///< 初期化されていない.
		NOLOADDIC,					///< 辞書がロードされていない.
		NOLANGDIC,					///< 言語辞書が読み込まれていない.
		NOUDIC,						///< ユーザ辞書が読み込まれていない.
		ALREADYINIT,				///< 初期化済み(init時).
		ALREADYLOAD,				///< 辞書ロード済み.
		NO_INPUT,					///< 入力なし.
		INPUT_PARAM,				///< 入力パラメータなし.
		ENGINE_BUSY,				///< 音声合成処理中.
		ENGINE_IDLE,				///< アイドル中(処理していない) .
		DIC_BUSY,					///< 辞書処理中.
		NOMORETXT,					///< テキストなし.
		LICENSE1,					///< ライセンスエラー1.
		LICENSE2,					///< ライセンスエラー2.
		LICENSE3,					///< ライセンスエラー3.
		LICENSE4,					///< ライセンスエラー4.
		INTERNALERR1,				///< 内部エラー1.
		INTERNALERR2,				///< 内部エラー2.
		NOTSUPPORT;					///< 未サポート.

		/**
		 * エラーコードをJNI関数の戻り値に変換する.
		 *
		 * @param errcode AITalkJni用エラーコード.
		 *
		 * @return JNI関数戻り値.
		 */
		public static int convertFromJavaErrCode(ErrCode errcode) {
			// Every constant has a case, so the initial 1 is returned for no non-null input, and a
			// null errcode throws NullPointerException at the switch. A new constant needs a case
			// here and in convertFromNativeErrCode.
			int ret = 1;
			switch(errcode) {
			case NONE:
				ret = 0;		// 正常.
				break;
			case NOTINI:
				ret = -1;		// 初期化されていない.
				break;
			case NOLOADDIC:
				ret = -2;		// 辞書がロードされていない.
				break;
			case NOLANGDIC:
				ret = -3;		// 言語辞書が読み込まれていない.
				break;
			case NOUDIC:
				ret = -4;		// ユーザ辞書が読み込まれていない.
				break;
			case ALREADYINIT:
				ret = -5;		// 初期化済み(init時).
				break;
			case ALREADYLOAD:
				ret = -6;		// 辞書ロード済み.
				break;
			case NO_INPUT:
				ret = -7;		// 入力なし.
				break;
			case INPUT_PARAM:
				ret = -8;		// 入力パラメータなし.
				break;
			case ENGINE_BUSY:
				ret = -9;		// 音声合成処理中.
				break;
			case ENGINE_IDLE:
				ret = -10;		// アイドル中(処理していない).
				break;
			case DIC_BUSY:
				ret = -11;		// 辞書処理中.
				break;
			case NOMORETXT:
				ret = -100;		// テキストなし.
				break;
			case LICENSE1:
				ret = -200;		// ライセンスエラー1.
				break;
			case LICENSE2:
				ret = -201;		// ライセンスエラー2.
				break;
			case LICENSE3:
				ret = -202;		// ライセンスエラー3.
				break;
			case LICENSE4:
				ret = -203;		// ライセンスエラー4.
				break;
			case INTERNALERR1:
				ret = -300;		// 内部エラー1.
				break;
			case INTERNALERR2:
				ret = -301;		// 内部エラー2.
				break;
			case NOTSUPPORT:
				ret = -400;		// 未サポート.
				break;
			default:
				break;
			}
			return ret;
		}

		/**
		 * JNI関数の戻り値をエラーコードに変換する.
		 *
		 * @param errcode JNI関数戻り値.
		 *
		 * @return AITalkJni用エラーコード.
		 */
		public static ErrCode convertFromNativeErrCode(int errcode) {
			// Any native value not listed below leaves ret null. Callers comparing against NONE
			// see that as a failure, but a switch on it throws NullPointerException.
			ErrCode ret = null;
			// The codes are grouped, not contiguous: -1 to -11, then -100, -200 to -203, -300 to
			// -301, and -400.
			switch(errcode) {
			case 0:
				ret = NONE;				// 正常.
				break;
			case -1:
				ret = NOTINI;			// 初期化されていない.
				break;
			case -2:
				ret = NOLOADDIC;		// 辞書がロードされていない.
				break;
			case -3:
				ret = NOLANGDIC;		// 言語辞書が読み込まれていない.
				break;
			case -4:
				ret = NOUDIC;			// ユーザ辞書が読み込まれていない.
				break;
			case -5:
				ret = ALREADYINIT;		// 初期化済み(init時).
				break;
			case -6:
				ret = ALREADYLOAD;		// 辞書ロード済み.
				break;
			case -7:
				ret = NO_INPUT;			// 入力なし.
				break;
			case -8:
				ret = INPUT_PARAM;		// 入力パラメータなし.
				break;
			case -9:
				ret = ENGINE_BUSY;		// 音声合成処理中.
				break;
			case -10:
				ret = ENGINE_IDLE;		// アイドル中(処理していない).
				break;
			case -11:
				ret = DIC_BUSY;			// 辞書処理中.
				break;
			case -100:
				ret = NOMORETXT;		// テキストなし.
				break;
			case -200:
				ret = LICENSE1;			// ライセンスエラー1.
				break;
			case -201:
				ret = LICENSE2;			// ライセンスエラー2.
				break;
			case -202:
				ret = LICENSE3;			// ライセンスエラー3.
				break;
			case -203:
				ret = LICENSE4;			// ライセンスエラー4.
				break;
			case -300:
				ret = INTERNALERR1;		// 内部エラー1.
				break;
			case -301:
				ret = INTERNALERR2;		// 内部エラー2.
				break;
			case -400:
				ret = NOTSUPPORT;		// 未サポート.
				break;
			}
			return ret;
		}
	}

	/**
	 * 出力ステータス.
	 */
	public enum AIState {
		NOTINIT,	///< 未初期化.
		NOLOADDIC,	///< 辞書未ロード.
		NOVOICE,	///< 音声辞書未ロード.
		NOLANG,		///< 言語辞書未ロード.
		IDLE,		///< 待機中.
		BUFFERING,	///< メモリバッファ再生中.
		BUFFEND,	///< メモリバッファ終端待ち中.
		FILE,		///< ファイル出力中(再生完了含む).
		KANA;		///< かなテキスト読み上げ中.

		/**
		 * JNI関数の戻り値を出力ステータスに変換する.
		 *
		 * @param statuscode JNI関数の戻り値.
		 *
		 * @return AITalkJni用出力ステータス.
		 */
		private static AIState convertFromNativeState(int statuscode) {
			AIState ret = null;
			// These codes currently equal ordinal(), but the explicit switch keeps the mapping
			// fixed if constants are reordered. An unknown code gives null.
			switch(statuscode) {
			case 0:
				ret = NOTINIT;		// 未初期化.
				break;
			case 1:
				ret = NOLOADDIC;	// 辞書未ロード.
				break;
			case 2:
				ret = NOVOICE;		// 音声辞書未ロード.
				break;
			case 3:
				ret = NOLANG;		// 言語辞書未ロード.
				break;
			case 4:
				ret = IDLE;			// 待機中.
				break;
			case 5:
				ret = BUFFERING;	// メモリバッファ再生中.
				break;
			case 6:
				ret = BUFFEND;		// メモリバッファ終端待ち中.
				break;
			case 7:
				ret = FILE;			// ファイル出力中(再生完了含む).
				break;
			case 8:
				ret = KANA;			// かなテキスト読み上げ中.
				break;
			}
			return ret;
		}

		/**
		 * 出力ステータスをJNI関数の戻り値に変換する.
		 *
		 * @param state AITalkJni用出力ステータス.
		 *
		 * @return JNI関数戻り値.
		 */
		private static int convertFromJavaStatus(AIState state) {
			int ret = -1;
			switch(state) {
			case NOTINIT:
				ret = 0;		// 未初期化.
				break;
			case NOLOADDIC:
				ret = 1;		// 辞書未ロード.
				break;
			case NOVOICE:
				ret = 2;		// 音声辞書未ロード.
				break;
			case NOLANG:
				ret = 3;		// 言語辞書未ロード.
				break;
			case IDLE:
				ret = 4;		// 待機中.
				break;
			case BUFFERING:
				ret = 5;		// メモリバッファ再生中.
				break;
			case BUFFEND:
				ret = 6;		// メモリバッファ終端待ち中.
				break;
			case FILE:
				ret = 7;		// ファイル出力中(再生完了含む).
				break;
			case KANA:
				ret = 8;		// かなテキスト読み上げ中.
				break;
			default:
				break;
			}
			return ret;
		}
	}

	/**
	 * 設定パラメータに渡すキーの値.
	 */
	public enum AISettingKey {
		USE_COMPRESSOR,			///< コンプレッサーを使う.
		TICKUNIT_TYPE,			///<  tickの単位.
		FILE_TICKUNIT_TYPE,		///< ファイル出力で使う.
		INPUT_TEXT_CHARSET,		///< 入力テキストのエンコード方式.
		OUTPUT_TEXT_CHARSET;	///< 出力テキストのエンコード方式.

		/**
		 * AITalkJni用設定パラメータキー値をJNI関数の戻り値に変換する<br>
		 * JNI用キーの値は定数なのでmacro値をそのままいれている.
		 *
		 * @param key 設定パラメータキーの値.
		 *
		 * @return JNI関数戻り値.
		 */
		private static int convertFromJavaSettingKey(AISettingKey key) {
			int ret = -1;
			switch(key) {
			// The native key numbers are not contiguous (3, 4, 5, 7, 8), so ordinal() cannot stand
			// in for them. convertFromNativeSettingKey must match.
			case USE_COMPRESSOR:
				ret = 3;
				break;
			case TICKUNIT_TYPE:
				ret = 4;
				break;
			case FILE_TICKUNIT_TYPE:
				ret = 5;
				break;
			case INPUT_TEXT_CHARSET:
				ret = 7;
				break;
			case OUTPUT_TEXT_CHARSET:
				ret = 8;
				break;
			default:
				break;
			}
			return ret;
		}

		/**
		 * JNI関数の戻り値をAITalkJni用設定パラメータキー値に変換する<br>
		 * JNI用キーの値は定数なのでmacro値をそのままいれている.
		 *
		 * @param keycode JNI関数の戻り値.
		 *
		 * @return AITalkJni用設定パラメータキー値.
		 */
		private static AISettingKey convertFromNativeSettingKey(int keycode) {
			AISettingKey ret = null;
			switch(keycode) {
			case 3:
				ret = USE_COMPRESSOR;
				break;
			case 4:
				ret = TICKUNIT_TYPE;
				break;
			case 5:
				ret = FILE_TICKUNIT_TYPE;
				break;
			case 7:
				ret = INPUT_TEXT_CHARSET;
				break;
			case 8:
				ret = OUTPUT_TEXT_CHARSET;
				break;
			}
			return ret;
		}
	}

	/**
	 * tickの単位.
	 */
	public enum AITickUnitType {
		TICK_UNIT_SAMPLE,
		TICK_UNIT_SECOND,
		TICK_UNIT_MILLISECOND;

		/**
		 * JNI関数の戻り値をAITalkJni用tickの単位に変換する.
		 *
		 * @param value JNI関数の戻り値.
		 *
		 * @return AITalkJni用tickの単位.
		 */
		private static AITickUnitType convertFromNativeTickUnitType(int value) {
			AITickUnitType ret = null;
			switch(value) {
			// Native tick values are 1-based, so they equal ordinal() + 1. For example,
			// TICK_UNIT_SECOND has ordinal 1 and native value 2. Any other value gives null.
			case 1:
				ret = TICK_UNIT_SAMPLE;
				break;
			case 2:
				ret = TICK_UNIT_SECOND;
				break;
			case 3:
				ret = TICK_UNIT_MILLISECOND;
				break;
			}
			return ret;
		}

		/**
		 * AITalkJni用tickの単位をJNI関数の戻り値に変換する.
		 *
		 * @param type AITalkJni用tickの単位.
		 *
		 * @return JNI関数戻り値.
		 */
		private static int convertFromJavaSettingTickUnitType(AITickUnitType type) {
			int ret = -1;
			switch(type) {
			case TICK_UNIT_SAMPLE:
				ret = 1;
				break;
			case TICK_UNIT_SECOND:
				ret = 2;
				break;
			case TICK_UNIT_MILLISECOND:
				ret = 3;
				break;
			default:
				break;
			}
			return ret;
		}
	}

	/**
	 * コンプレッサーフラグ.
	 */
	public enum AIUseCompressor {
		COMPRESSOR_OFF,
		COMPRESSOR_ON;

		/**
		 * JNI関数の戻り値をAITalkJni用コンプレッサーフラグに変換する.
		 *
		 * @param value JNI関数の戻り値.
		 *
		 * @return AITalkJni用コンプレッサーフラグ.
		 */
		private static AIUseCompressor convertFromNativeUseCompressor(int value) {
			AIUseCompressor ret = null;
			// Only 0 and 1 are mapped, and any other native value gives null.
			switch(value) {
			case 0:
				ret = COMPRESSOR_OFF;
				break;
			case 1:
				ret = COMPRESSOR_ON;
				break;
			}
			return ret;
		}

		/**
		 * AITalkJni用コンプレッサーフラグをJNI関数の戻り値に変換する.
		 *
		 * @param compressor AITalkJni用コンプレッサーフラグ.
		 *
		 * @return JNI関数の戻り値.
		 */
		private static int convertFromJavaSettingUseCompressor(AIUseCompressor compressor) {
			int ret = -1;
			switch(compressor) {
			case COMPRESSOR_OFF:
				ret = 0;
				break;
			case COMPRESSOR_ON:
				ret = 1;
				break;
			default:
				break;
			}
			return ret;
		}

	}

	/**
	 * 文字エンコードタイプ.
	 */
	public enum AICharSet {
		CHARSET_UTF8, 			///< UTF8.
		CHARSET_SJIS_CP932;		///< SJIS.

		/**
		 * JNI関数の戻り値をAITalkJni用文字エンコードタイプ値に変換する.
		 *
		 * @param value JNI関数の戻り値.
		 *
		 * @return AITalkJni用文字エンコードタイプ値.
		 */
		private static AICharSet convertFromNativeCharSet(int value) {
			AICharSet ret = null;
			switch(value) {
			// Only native values 1 and 3 are mapped, and every other value gives null. The reverse
			// mapping in convertFromJavaSettingCharSet must use the same numbers.
			case 1:
				ret = CHARSET_UTF8;
				break;
			case 3:
				ret = CHARSET_SJIS_CP932;
				break;
			}
			return ret;
		}

		/**
		 * AITalkJni用文字エンコードタイプ値をJNI関数の戻り値に変換する.
		 *
		 * @param charset AITalkJni用文字エンコードタイプ値.
		 *
		 * @return JNI関数の戻り値.
		 */
		private static int convertFromJavaSettingCharSet(AICharSet charset) {
			int ret = -1;
			switch(charset) {
			case CHARSET_UTF8:
				ret = 1;
				break;
			case CHARSET_SJIS_CP932:
				ret = 3;
				break;
			default:
				break;
			}
			return ret;
		}
	}

	/**
	 * パラメータ設定用構造体.
	 */
	public static class AITtsParam {
		/**
		 * Instances are handed to native code by setParam and getParam.
		 */
		public String	voiceName;				///< 音声辞書名 or 話者名.
		public int		inputMode;				///< 入力モード.
		public float	volume;					///< 音量.
		public float	pitch;					///< 声の高さ.
		public float	speed;					///< 話速.
		public float	emph;					///< アクセントの強さ.
		public int		pauseLong;				///< 長ポーズ挿入周期.
		public int		pauseMiddle;			///< 中ポーズ挿入周期.
		public int		pauseSentence;			///< 短ポーズ挿入周期.
		public String	jeitaFemaleName;		///< JEITA音声記号 女声話者名.
		public String	jeitaMaleName;			///< JEITA音声記号 男声話者名.
		public int		paramErrCode;			///< 設定した項目のエラーコード.
	}

	/**
	 * 音声合成エンジンのインスタンス.<br>
	 * AITalkJniのメソッドはこのクラスを通して使うことになります.
	 */
	private static AITalkJni instance = new AITalkJni();

	/**
	 * 入力テキストのエンコードタイプ値.<br>
	 * AITalkJni側で保持しているデフォルトの値を設定.<br>
	 * Javaの文字列パラメータをJNI関数に渡すときにバイト配列に変換します.
	 */
	private AICharSet inputCharSet = AICharSet.CHARSET_SJIS_CP932;

	// JNIライブラリをロード.
	static {
		// Each library load is tried on its own, and a failure is swallowed. A missing library
		// therefore shows up as UnsatisfiedLinkError only when a native method is first called.
		try {
			System.loadLibrary("gnustl_shared");
		} catch (UnsatisfiedLinkError e) {}
		try {
			System.loadLibrary("maitalk");
		} catch (UnsatisfiedLinkError e) {}
		try {
			System.loadLibrary("maitalkjni");
		} catch (UnsatisfiedLinkError e) {}
	}

	/**
	 * コンストラクタ.
	 */
	private AITalkJni() {
	};

	/**
	 * インスタンス取得.
	 *
	 * @return AITalkJniクラスのインスタンス.
	 */
	public static AITalkJni getInstance() {
		// The instance is created once at class load and the constructor is private, so this
		// always returns the same object.
		return instance;
	}

	/**
	 * 初期化(辞書をのぞく).
	 *
	 * @param voiceDirectory 音声辞書のあるディレクトリ.
	 * @param configFile 設定パラメータファイルパス名.
	 *
	 * @return エラーコード.
	 */
	public ErrCode init(String voiceDirectory, String configFile) {
		return ErrCode.convertFromNativeErrCode(JNIInit(voiceDirectory, configFile));
	}

	/**
	 * 出力音声のマスターボリュームを調節する.
	 *
	 * @param volume ボリューム値.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setMasterVolume(float volume) {
		return ErrCode.convertFromNativeErrCode(JNISetMasterVolume(volume));
	}

	/**
	 * コンプレッサーの使用設定を変更する.
	 *
	 * @param compressorFlag コンプレッサーフラグ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setConfigValueUseCompressor(AIUseCompressor compressorFlag) {
		// Both the key and the flag go through their converters before the native call.
		return ErrCode.convertFromNativeErrCode(JNISetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.USE_COMPRESSOR), AIUseCompressor.convertFromJavaSettingUseCompressor(compressorFlag)));
	}

	/**
	 * tick単位を変更する.
	 *
	 * @param tickunit tickの単位.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setConfigTickunitType(AITickUnitType tickunit) {
		return ErrCode.convertFromNativeErrCode(JNISetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.TICKUNIT_TYPE), AITickUnitType.convertFromJavaSettingTickUnitType(tickunit)));
	}

	/**
	 * ファイル出力のときのtick単位を変更する.
	 *
	 * @param tickunit tickの単位.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setConfigFileTickunitType(AITickUnitType tickunit) {
		return ErrCode.convertFromNativeErrCode(JNISetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.FILE_TICKUNIT_TYPE), AITickUnitType.convertFromJavaSettingTickUnitType(tickunit)));
	}

	/**
	 * 入力テキストのエンコードタイプを変更する.
	 *
	 * @param charset 文字エンコードタイプ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setConfigInputTextCharset(AICharSet charset) {
		// The converter maps a null charset to a NullPointerException at its switch, before any
		// native call.
		ErrCode ret = ErrCode.convertFromNativeErrCode(JNISetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.INPUT_TEXT_CHARSET), AICharSet.convertFromJavaSettingCharSet(charset)));
		if (ret == ErrCode.NONE) {
			// The cached charset changes only when native code accepted the value, so Java-side
			// encoding and the native setting move together through this method.
			inputCharSet = charset;
		}
		return ret;
	}

	/**
	 * 出力テキストのエンコードタイプを変更する.
	 *
	 * @param charset 文字エンコードタイプ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setConfigOutputTextCharset(AICharSet charset) {
		return ErrCode.convertFromNativeErrCode(JNISetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.OUTPUT_TEXT_CHARSET), AICharSet.convertFromJavaSettingCharSet(charset)));
	}

	/**
	 * コンプレッサーの使用設定を取得する.
	 *
	 * @return コンプレッサーフラグ.
	 */
	public AIUseCompressor getConfigValueUseCompressor() {
		return AIUseCompressor.convertFromNativeUseCompressor(JNIGetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.USE_COMPRESSOR)));
	}

	/**
	 * tickの単位を取得する.
	 *
	 * @return tickの単位.
	 */
	public AITickUnitType getConfigTickunitType() {
		return AITickUnitType.convertFromNativeTickUnitType(JNIGetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.TICKUNIT_TYPE)));
	}

	/**
	 * ファイル出力のtickの単位を取得する.
	 *
	 * @return ファイル出力tickの単位.
	 */
	public AITickUnitType getConfigFileTickunitType() {
		return AITickUnitType.convertFromNativeTickUnitType(JNIGetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.FILE_TICKUNIT_TYPE)));
	}

	/**
	 * 入力テキストのエンコードタイプを取得する.
	 *
	 * @return 文字エンコードタイプ値.
	 */
	public AICharSet getConfigInputTextCharset() {
		// This reads the value from native code, not the cached inputCharSet that the text methods
		// use for encoding.
		return AICharSet.convertFromNativeCharSet(JNIGetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.INPUT_TEXT_CHARSET)));
	}

	/**
	 * 出力テキストのエンコードタイプを取得する.
	 *
	 * @return 文字エンコードタイプ値.
	 */
	public AICharSet getConfigOutputTextCharset() {
		return AICharSet.convertFromNativeCharSet(JNIGetConfigValue(AISettingKey.convertFromJavaSettingKey(AISettingKey.OUTPUT_TEXT_CHARSET)));
	}

	/**
	 * 音声辞書をロードする.
	 *
	 * @param voiceDict 音声辞書ファイルのフルパス.
	 *
	 * @return エラーコード.
	 */
	public ErrCode loadVoice(String voiceDict) {
		return ErrCode.convertFromNativeErrCode(JNIVoiceLoad(voiceDict));
	}

	/**
	 * 音声辞書をアンロードする.
	 *
	 * @return エラーコード.
	 */
	public ErrCode unloadVoice() {
		return ErrCode.convertFromNativeErrCode(JNIVoiceUnload());
	}

	/**
	 * 言語辞書をロードする.
	 *
	 * @param langDict 言語辞書ファイルのフルパス.
	 *
	 * @return エラーコード.
	 */
	public ErrCode loadLang(String langDict) {
		return ErrCode.convertFromNativeErrCode(JNILangLoad(langDict));
	}

	/**
	 * 言語辞書をアンロードする.
	 *
	 * @return エラーコード.
	 */
	public ErrCode unloadLang() {
		return ErrCode.convertFromNativeErrCode(JNILangUnload());
	}

	/**
	 * ユーザ辞書をロードする.
	 *
	 * @param userDict ユーザ辞書ファイルのフルパス.
	 *
	 * @return エラーコード.
	 */
	public ErrCode loadUdic(String userDict) {
		return ErrCode.convertFromNativeErrCode(JNIUdicLoad(userDict));
	}

	/**
	 * ユーザ辞書をアンロードする.
	 *
	 * @return エラーコード.
	 */
	public ErrCode unloadUdic() {
		return ErrCode.convertFromNativeErrCode(JNIUdicUnload());
	}

	/**
	 * 合成パラメータを設定する.
	 *
	 * @param param 合成パラメータ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setParam(AITtsParam param) {
		return ErrCode.convertFromNativeErrCode(JNISetParam(param));
	}

	/**
	 * 合成パラメータを取得する.
	 *
	 * @param param 合成パラメータ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode getParam(AITtsParam param) {
		// Only an error code is returned, so the read values come back through the fields of
		// param.
		return ErrCode.convertFromNativeErrCode(JNIGetParam(param));
	}

	/**
	 * 音声合成エンジンのライブラリバージョン情報を取得する.
	 *
	 * @return ライブラリバージョン情報.
	 */
	public String getVersionInfo() {
		return JNIGetVersionInfo();
	}

	/**
	 * 音声合成エンジンの動作状態を取得する.
	 *
	 * @return 出力ステータス.
	 */
	public AIState getState() {
		return AIState.convertFromNativeState(JNIGetStateInfo());
	}

	/**
	 * テキストの処理を開始する.
	 *
	 * @param textUtf8 テキスト.
	 *
	 * @return エラーコード.
	 */
	public ErrCode buffProcStart(String textUtf8) throws UnsupportedEncodingException {
		// The bytes follow inputCharSet, not the parameter name: UTF-8 only after a successful
		// setConfigInputTextCharset(CHARSET_UTF8), otherwise "SJIS", which is also the initial
		// value. Unlike start, this path has no empty-text check, so empty text reaches the native
		// call, and null throws NullPointerException.
		if (inputCharSet == AICharSet.CHARSET_UTF8) {
			return ErrCode.convertFromNativeErrCode(JNIBuffProcStart(textUtf8.getBytes("UTF-8")));
		}
		return ErrCode.convertFromNativeErrCode(JNIBuffProcStart(textUtf8.getBytes("SJIS")));
	}

	/**
	 * メモリバッファ再生を開始する.
	 *
	 * @param textUtf8 テキスト.
	 * @param contentTag バッファに関連づける タグ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode start(String textUtf8, int contentTag) throws UnsupportedEncodingException {
		// Both checks return before any native call. A negative tag gives INPUT_PARAM and empty
		// text gives NO_INPUT, and a null text throws NullPointerException.
		if(contentTag < 0) {
			return ErrCode.INPUT_PARAM;
		}
		if(textUtf8.length() == 0) {
			return ErrCode.NO_INPUT;
		}
		if (inputCharSet == AICharSet.CHARSET_UTF8) {
			return ErrCode.convertFromNativeErrCode(JNIBuffStart(textUtf8.getBytes("UTF-8"), contentTag));
		}
		return ErrCode.convertFromNativeErrCode(JNIBuffStart(textUtf8.getBytes("SJIS"), contentTag));
	}

	/**
	 * 音声波形データを取得する.
	 *
	 * @param dstArray 音声波形データの格納先.
	 *
	 * @return ネイティブ関数の戻り値.
	 */
	public int checkData(short[] dstArray) {
		// The native return value is passed back raw, not converted to ErrCode, so the caller
		// interprets it.
		return JNIBuffCheckData(dstArray);
	}

	/**
	 * メモリバッファ再生を停止する.
	 *
	 * @return エラーコード.
	 */
	public ErrCode stop() {
		return ErrCode.convertFromNativeErrCode(JNIBuffStop());
	}

	/**
	 * メモリバッファ再生の指定位置以前の音声波形データを破棄する.
	 *
	 * @param releaseTag 破棄する終端位置を示す番地の大きさ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode release(int releaseTag) {
		// A negative tag is rejected before the native call, matching the check in start.
		if(releaseTag < 0) {
			return ErrCode.INPUT_PARAM;
		}
		return ErrCode.convertFromNativeErrCode(JNIBuffRelease(releaseTag));
	}

	/**
	 * 文が読み上げ終わったことを通知する.
	 *
	 * @param isSet 通知する場合はtrue.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setSentenceCallback(boolean isSet) {
		return ErrCode.convertFromNativeErrCode(JNIBuffSetSentenceCallBack(isSet));
	}

	/**
	 * ブックマークについて通知する.
	 *
	 * @param isSet 通知する場合はtrue.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setBookMarkCallback(boolean isSet) {
		return ErrCode.convertFromNativeErrCode(JNIBuffSetBookMarkCallBack(isSet));
	}

	/**
	 * メモリバッファが指定量未満になったことを通知する.
	 *
	 * @param isSet 通知する場合はtrue.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setFilledCallback(boolean isSet) {
		return ErrCode.convertFromNativeErrCode(JNIBuffSetFilledCallBack(isSet));
	}

	/**
	 * リップシンク用パラメータの配列の通知をする.
	 *
	 * @param isSet 通知する場合はtrue.
	 *
	 * @return エラーコード.
	 */
	public ErrCode setLipsyncCallback(boolean isSet) {
		return ErrCode.convertFromNativeErrCode(JNIBuffSetLipsyncCallBack(isSet));
	}

	/**
	 * かなテキストを読み上げる.
	 *
	 * @param textUtf8 読み上げるテキスト.
	 *
	 * @return エラーコード.
	 */
	public ErrCode kanaStart(String textUtf8) throws UnsupportedEncodingException {
		if (inputCharSet == AICharSet.CHARSET_UTF8) {
			return ErrCode.convertFromNativeErrCode(JNIKanaStart(textUtf8.getBytes("UTF-8")));
		}
		return ErrCode.convertFromNativeErrCode(JNIKanaStart(textUtf8.getBytes("SJIS")));
	}

	/**
	 * テキストの読み上げを停止する.
	 *
	 * @return エラーコード.
	 */
	public ErrCode kanaStop() {
		return ErrCode.convertFromNativeErrCode(JNIKanaStop());
	}

	/**
	 * テキストから指定した出力ファイルを作成する.
	 *
	 * @param textUtf8 テキスト.
	 * @param path 出力パス名.
	 * @param isStreaming ネイティブ関数に渡すフラグ.
	 *
	 * @return エラーコード.
	 */
	public ErrCode playToFile(String textUtf8, String path, boolean isStreaming) throws UnsupportedEncodingException {
		// The empty-text check returns NO_INPUT without touching native code. The path and flag
		// are passed through unchecked.
		if(textUtf8.length() == 0) {
			return ErrCode.NO_INPUT;
		}
		if (inputCharSet == AICharSet.CHARSET_UTF8) {
			return ErrCode.convertFromNativeErrCode(JNIPlayToFile(textUtf8.getBytes("UTF-8"), path, isStreaming));
		}
		return ErrCode.convertFromNativeErrCode(JNIPlayToFile(textUtf8.getBytes("SJIS"), path, isStreaming));
	}

	/**
	 * 処理された音声長を取得する.
	 *
	 * @return 処理された音声長.
	 */
	public long getReadBytes() {
		// The raw native count is returned unconverted.
		return JNIGetReadByte();
	}

	/**
	 * 音声合成エンジンの終了処理をする.
	 *
	 * @return エラーコード.
	 */
	public ErrCode end() {
		return ErrCode.convertFromNativeErrCode(JNIEnd());
	}

	/**
	 * ネイティブ実装によるオーディオエフェクトのON・OFFを設定する.
	 *
	 * @param flag trueの場合ON, falseの場合OFFとする.
	 */
	public void nativeAudioEffectSwitch(boolean flag) {
		JNINativeAudioEffect(flag);
	}

	/**
	 * 再生の進行率を取得する.
	 *
	 * @return 再生の進行率.
	 */
	public float getReadProgress() {
		return JNIGetReadProgress();
	}

}
