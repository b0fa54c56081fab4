/*
 * Wraps the native speech-synthesis library "maitalk" through JNI and exposes it as one shared
 * object. Each public method converts its Java enum arguments to integer ids, calls a private
 * native method, and converts the integer result back to an enum. Text for speaking or file output
 * is first encoded to Shift_JIS bytes. The conversion tables in the three nested enums must stay
 * consistent in both directions, because the native side only ever sees the integers.
 */
package jp.ai.microaitalksdk;

import java.io.UnsupportedEncodingException;

public class MicroAITalkSDK {
	//シングルトンで制御
	private static MicroAITalkSDK instance;
	/**
	 * Private so the static initializer is the only place an instance is created.
	 */
	private MicroAITalkSDK() {}
	public static MicroAITalkSDK getInstance(){
		return instance;
	}
	
	//サウンドの状態
	public enum Status{
		NOTINIT,	//初期化されていない
		NOLOADDB,	//言語DBがロードされていない
		NOVOICE,	//音声DBがロードされていない
		NOLANG,		//出力先サウンドシステムがない場合
		IDLE,		//待機中
		PLAYING,	//再生中
		PLAYEND;	//再生終了時
		
		/**
		 * おれおれStatusからStatusのIDを取得する
		 * @param status Status
		 * @return Statusに該当する0~6までのID。状態がない場合は-1
		 */
		private static int convertFromJavaStatus(Status status) {
			int statusId;
			// A null status makes this switch throw NullPointerException, so the default branch
			// only covers constants added later without a case.
			switch(status){
			case IDLE: statusId = 4; break;
			case NOLANG: statusId = 3; break;
			case NOLOADDB: statusId = 1; break;
			case NOTINIT: statusId = 0; break;
			case NOVOICE: statusId = 2; break;
			case PLAYEND: statusId = 6; break;
			case PLAYING: statusId = 5; break;
			default: statusId = -1; //本来はありえない
			}
			return statusId;
		}
		
		/**
		 * StatusのIDからおれおれStatusへ
		 * @param id 0~6までのID
		 * @return IDに合致する。なければnull
		 */
		private static Status convertFromNativeStatus(int id) {
			Status status;
			switch(id){
			case 0: status = NOTINIT; break;
			case 1: status = NOLOADDB; break;
			case 2: status = NOVOICE; break;
			case 3: status = NOLANG; break;
			case 4: status = IDLE; break;
			case 5: status = PLAYING; break;
			case 6: status = PLAYEND; break;
			default: status = null;
			}
			return status;
		}
	}
	
	//エラーコード
	public enum ErrCode{
		NONE,		//エラー無し
		LICENCE,	//ライセンスエラー
		INPUT_PARAM,//異常な入力値
		NOTINI,		//音声が設定されていない
		NOLOADDB,	//言語DBがロードされていない
		OPEN_DATA,	//データファイルがオープンできない
		NO_INPUT,	//入力データがない
		ENGINE_BUSY,//エンジンが処理中
		PLAYING,	//再生中
		INTERNALERR,//内部エラー
		ALREADYINIT,//既に初期化されている
		NOMORETXT,	//残り読み上げテキストがない
		ALREADYSET,	//既に設定されている
		NOTSUPPORT,	//サポートしていない
		NOLANGDB,	//言語データDBにデータがロードされていない
		NOTPLAYING,	//再生中または再生待ちでない
		UNSETPARAM, //データがセットされていない
		;
		/**
		 * NONE maps to 0 and every other constant to a negative number from -1 down to -16, in
		 * declaration order. The positive default is only reached by a constant added without a
		 * case, and a null argument throws NullPointerException at the switch.
		 */
		public static int convertFromJavaErrCode(ErrCode errCode) {
			int nativeErrCode;
			switch(errCode) {
			case NONE: nativeErrCode = 0; break;
			case LICENCE: nativeErrCode = -1; break;
			case INPUT_PARAM: nativeErrCode = -2; break;
			case NOTINI: nativeErrCode = -3; break;
			case NOLOADDB: nativeErrCode = -4; break;
			case OPEN_DATA: nativeErrCode = -5; break;
			case NO_INPUT: nativeErrCode = -6; break;
			case ENGINE_BUSY: nativeErrCode = -7; break;
			case PLAYING: nativeErrCode = -8; break;
			case INTERNALERR: nativeErrCode = -9; break;
			case ALREADYINIT: nativeErrCode = -10; break;
			case NOMORETXT: nativeErrCode = -11; break;
			case ALREADYSET: nativeErrCode = -12; break;
			case NOTSUPPORT: nativeErrCode = -13; break;
			case NOLANGDB: nativeErrCode = -14; break;
			case NOTPLAYING: nativeErrCode = -15; break;
			case UNSETPARAM: nativeErrCode = -16; break;
			default: nativeErrCode = 1; //ありえない
			}
			return nativeErrCode;
		}
		
		/**
		 * Inverse of the table above, for example -7 gives ENGINE_BUSY. Any unlisted value,
		 * including every positive number, yields null, so each ErrCode-returning wrapper in this
		 * class may return null.
		 */
		public static ErrCode convertFromNativeErrCode(int nativeErrCode) {
			ErrCode errCode;
			switch(nativeErrCode) {
			case 0: errCode = NONE; break;
			case -1: errCode = LICENCE; break;
			case -2: errCode = INPUT_PARAM; break;
			case -3: errCode = NOTINI; break;
			case -4: errCode = NOLOADDB; break;
			case -5: errCode = OPEN_DATA; break;
			case -6: errCode = NO_INPUT; break;
			case -7: errCode = ENGINE_BUSY; break;
			case -8: errCode = PLAYING; break;
			case -9: errCode = INTERNALERR; break;
			case -10: errCode = ALREADYINIT; break;
			case -11: errCode = NOMORETXT; break;
			case -12: errCode = ALREADYSET; break;
			case -13: errCode = NOTSUPPORT; break;
			case -14: errCode = NOLANGDB; break;
			case -15: errCode = NOTPLAYING; break;
			case -16: errCode = UNSETPARAM; break;
			default: errCode = null;
			}
			return errCode;
		}
	}
	
	//パラメータ
	public enum Param{
		VOICE_NAME,
		PITCH,
		EMPH,
		SPEED,
		VOLUME,
		MIDDLE_PAUSE,
		LONG_PAUSE,
		END_PAUSE,
		INPUTMODE,
		LINUXSOUNDTYPE,
		EFFECT_FILEPATH,
		EFFECT_VOLUME,
		M_VOICE,
		F_VOICE
		;
		/**
		 * Maps each constant to an id from 0 to 13, one more than the previous constant, in
		 * declaration order.
		 */
		private static int convertFromJavaParam(Param param) {
			int paramId;
			switch(param) {
			case VOICE_NAME: paramId = 0; break;
			case PITCH: paramId = 1; break;
			case EMPH: paramId = 2; break;
			case SPEED: paramId = 3; break;
			case VOLUME: paramId = 4; break;
			case MIDDLE_PAUSE: paramId = 5; break;
			case LONG_PAUSE: paramId = 6; break;
			case END_PAUSE: paramId = 7; break;
			case INPUTMODE: paramId = 8; break;
			case LINUXSOUNDTYPE: paramId = 9; break;
			case EFFECT_FILEPATH: paramId = 10; break;
			case EFFECT_VOLUME: paramId = 11; break;
			case M_VOICE: paramId = 12; break;
			case F_VOICE: paramId = 13; break;
			default: paramId = -1; //ありえない
			}
			return paramId;
		}
		
		/**
		 * Inverse of convertFromJavaParam. Ids outside 0 to 13 give null.
		 */
		private static Param convertFromNativeParam(int id) {
			Param param;
			switch(id) {
			case 0: param = VOICE_NAME; break;
			case 1: param = PITCH; break;
			case 2: param = EMPH; break;
			case 3: param = SPEED; break;
			case 4: param = VOLUME; break;
			case 5: param = MIDDLE_PAUSE; break;
			case 6: param = LONG_PAUSE; break;
			case 7: param = END_PAUSE; break;
			case 8: param = INPUTMODE; break;
			case 9: param = LINUXSOUNDTYPE; break;
			case 10: param = EFFECT_FILEPATH; break;
			case 11: param = EFFECT_VOLUME; break;
			case 12: param = M_VOICE; break;
			case 13: param = F_VOICE; break;
			default: param = null;
			}
			return param;
		}
	}
	
	
	//ネイティブライブラリのロードとインスタンス生成
	static {
		// Resolves "maitalk" to the platform's library file name (libmaitalk.so on Linux) on
		// java.library.path. If this fails, UnsatisfiedLinkError aborts class initialisation and
		// no instance exists.
		System.loadLibrary("maitalk");
		// Runs only after the library has loaded, so the native methods are bound before the
		// shared object can be obtained.
		instance = new MicroAITalkSDK();
	}

	//メソッド会
	/**
	 * 再生エンジンに音声を処理するフラグを渡します。
	 * @param buff 音声サンプリングデータ
	 * @return 成功した場合はサンプリング数、失敗した場合負の値
	 */
	public int checkData(short[] buff) {return JNICheckData(buff);}
	
	/**
	 * 音声合成エンジン全体を終了します。初期化の項目、テキスト指定、音声DBのロード等すべて無効となります。
	 * @return ErrCode
	 */
	public ErrCode end() {return ErrCode.convertFromNativeErrCode(JNIEnd()); }

	/**
	 * パラメータ値を取得します。
	 * @param param パラメータ
	 * @return パラメータ値
	 */
	public int getParamNum(Param param) {
		// A null param throws NullPointerException inside the conversion switch before any native
		// call.
		int paramId = Param.convertFromJavaParam(param);
		return JNIGetParamNum(paramId);
	}
	
	/**
	 * パラメータ値を取得します。
	 * @param param パラメータ
	 * @return パラメータ値
	 */
	public String getParamString(Param param) {
		int paramId = Param.convertFromJavaParam(param);
		return JNIGetParamString(paramId);
	}
	
	
	/**
	 * 読み上げを行った実際の文字数を返します。
	 * @return バイト数合計
	 */
	public long getReadBytes() { return JNIGetReadByte(); }
	
	/**
	 * エンジンの動作状態を返します。
	 * @return Status
	 */
	public Status getStatus() { 
		// Reads the raw integer first. The conversion can return null for an id the enum does not
		// list.
		int statusId = JNIGetStatusInfo();
		return Status.convertFromNativeStatus(statusId); 
	}

	/**
	 * MicroAITalk のバージョンと、日付を文字列で返します。
	 * @return バージョン文字列
	 */
	public String getVersionInfo() { return JNIGetVersionInfo(); }

	/**
	 * 音声合成エンジンを初期化します。
	 * @param fileName HDIC
	 * @return ErrCode
	 */
	public ErrCode init(String fileName) {
		// The native call's integer result is mapped to ErrCode, and unknown codes become null.
		int result = JNIInit(fileName);
		return ErrCode.convertFromNativeErrCode(result);
	}
	
	/**
	 * 初期設定ファイルで定義されている言語DBファイルをロードします。
	 * @return ErrCode
	 */
	public ErrCode loadLang() {return ErrCode.convertFromNativeErrCode(JNILangLoad()); }

	/**
	 * 音声DBをロードします。音声DBは同時に1つのみロードすることができます。
	 *
	 * @param fileName .HDVファイルのパス
	 * @return ErrCode
	 */
	public ErrCode loadVoice(String fileName) { return ErrCode.convertFromNativeErrCode(JNIVoiceLoad(fileName)); }
	
	/**
	 * テキストをファイルに出力します。APIで指定したパラメータで出力します。
	 * @param text 出力テキスト
	 * @param fileName 出力wavファイル名
	 * @return ErrCode
	 * @throws UnsupportedEncodingException
	 */
	                           public ErrCode playToFile(String text, String fileName) 
                                                        throws UnsupportedEncodingException 
	{
		// Empty text is rejected in Java with NO_INPUT, without a native call. Null text throws
		// NullPointerException here.
		if(text.length() == 0) return ErrCode.NO_INPUT;
		byte[] textBytes;
		// "SJIS" is a Java alias for Shift_JIS. Characters such as kana take two bytes each, so
		// the byte array can be longer than text.length(). An unsupported charset surfaces as the
		// declared UnsupportedEncodingException.
		textBytes = text.getBytes("SJIS");
		
		// The native side receives the encoded bytes, while the output path is passed as a String.
		return ErrCode.convertFromNativeErrCode(JNIPlayToFile(textBytes, fileName));
	}
	
	/**
	 * Load済のDBを解放します。必ずInit後に呼び出すようにしてください。
	 * @param mode 解放する辞書を指定します。0を指定するとOSDB(言語DB)を解放します。1を指定すると音声DBを解放します。
	                mode : 0:OSDB解放 音声DBは解放しない 1:音声DB解放
	 * @return ErrCode
	 */
	public ErrCode release(int mode) {
		// Only negative modes are rejected in Java. Any value of zero or more, including values
		// other than 0 and 1, reaches the native call.
		if(mode < 0) return ErrCode.INPUT_PARAM;
		return ErrCode.convertFromNativeErrCode(JNIRelease(mode));
	}
	
	/**
	 * 各種パラメータを設定します。
	 * @param param
	 * @param value
	 * @return ErrCode
	 */
	public ErrCode setParam(Param param, int value) {
		// The int value goes to the int overload of JNISetParam, while the String overload below
		// is selected by the value's static type.
		int paramId = Param.convertFromJavaParam(param);
		return ErrCode.convertFromNativeErrCode(JNISetParam(paramId, value));
	}
	
	/**
	 * 各種パラメータを設定します。
	 * @param param
	 * @param value
	 * @return ErrCode
	 */
	public ErrCode setParam(Param param, String value) {
		// Same id conversion as the int overload, but the String value is passed to the String
		// native overload.
		int paramId = Param.convertFromJavaParam(param);
		return ErrCode.convertFromNativeErrCode(JNISetParam(paramId, value));
	}
	
	/**
	 * 指定したテキストの読み上げを行います。
	 * テキストの指定は、経過状態コールバック通知により、が正常にOPENステータスになった状態で呼び出されること。
	 *
	 * @param text 読み上げテキスト
	 * @param mode 読み上げモード
	 * @return ErrCode
	 *
	 * @mode 1 と設定されている場合、読み上げテキストを一旦キャッシュに保存します。
	 *            この時、キャッシュにテキストが存在している場合は強制的に上書きされます。
	 *            キャッシュに保存した読み上げテキストは、以下のタイミングで再生されます。
	 *            　　１）一文の終端で保存されている場合は、エンジンが読み上げ中の１文が読み終わった後　<br>
	 *            　　２）それ以外は、このAPIをコール<br>
	 *            	またキャッシュへ保存を行った場合は、キャッシュに既に読み上げテキストがであっても次の　<br>
				読み上げと判断され、既にキャッシュに登録されているテキストの読み上げが終了してから　<br>
				キャッシュされたテキストの読み上げを行います。　<br>
				この時、通知コールバックウィンドウハンドルに指定した場合、読み上げが開始された時点で<br>
				通知コールバックで「再生開始」の通知が行われます。<br>
				呼び出し方が同期の場合、<br>
				キャッシュ保存を行った場合も、SDKの処理としては読み上げ自体は行われていないので、<br>
				「再生開始」の通知を受け取るまで、次の MicroAITalkSDK.start() を呼びないよう注意してください。<br>
 	@mode 0 と設定されている場合、そのテキストを優先的に読み上げます。<br>
				つまりこの場合、キャッシュにテキストが存在・しないにかかわらず、エンジンの状態がアイドル中であれば <br>
				直ちにこのAPIで指定されたテキストの読み上げを開始します。<br>
				（０：つまりストップをかけずにすぐ次のテキストの読み上げを行う）<br>
				ただし、エンジンの状態が再生中の場合、この文の最後までは声を出して話そうとするので　<br>
				この場合ですと読み上げが止まる場所はこの文の最後が終了してからとなります。<br>
				かぶらないように読み上げる場合は、 MicroAITalkSDK.stop()を呼び出してから再度読み上げる必要があります。<br>
 	@mode 2 と設定されている場合、流し込み形式でテキストの読み上げを行います。<br>
				現段階では中級言語の流し込みは対応しておりません。
	 */
	public ErrCode start(String text, int mode) throws UnsupportedEncodingException {
		// The mode is checked before the text, so start("", -1) returns INPUT_PARAM while
		// start("", 0) returns NO_INPUT. A null text with a negative mode therefore also returns
		// INPUT_PARAM rather than throwing.
		if(mode < 0) return ErrCode.INPUT_PARAM;
		if(text.length() == 0) return ErrCode.NO_INPUT;
		byte[] textBytes;
		// Same Shift_JIS encoding as playToFile. Mode is forwarded unchanged, so values above 2
		// are left to the native side to judge.
		textBytes = text.getBytes("SJIS");

		return ErrCode.convertFromNativeErrCode(JNIStart(textBytes, mode));
	}
	
	/**
	 * 読み上げを停止します。<br>
	                　キャッシュに格納されている場合は、キャッシュを破棄します。
	 * @return ErrCode
	 */
	public ErrCode stop() { return ErrCode.convertFromNativeErrCode(JNIStop()); }
	
	
	//native勢
	private native int JNICheckData(short[] buff);
	/**
	 * Each of these native declarations binds to an exported library symbol built from the
	 * package, class and method name. Renaming a method or moving the class breaks that binding at
	 * call time with UnsatisfiedLinkError.
	 */
	private native int JNIEnd();
	private native int JNIGetParamNum(int paramId);
	private native String JNIGetParamString(int paramId);
	private native long JNIGetReadByte();
	private native int JNIGetStatusInfo();
	private native String JNIGetVersionInfo();
	private native int JNIInit(String hdicPath);
	private native int JNILangLoad();
	private native int JNIVoiceLoad(String hdvPath);
	private native int JNIPlayToFile(byte[] text, String wavPath);
	private native int JNIRelease(int mode);
	/**
	 * Because JNISetParam is overloaded, JNI looks up the long symbol names that append the
	 * argument signature, so the library must export both variants under those names.
	 */
	private native int JNISetParam(int paramId, int paramValue);
	private native int JNISetParam(int paramId, String paramString);
	private native int JNIStart(byte[] text, int mode);
	private native int JNIStop();
}
