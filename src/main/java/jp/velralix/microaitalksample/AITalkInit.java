package jp.velralix.microaitalksample;

/**
 * <strong>音声合成エンジンの初期化クラス.</strong><br>
 * <br>
 * 設定ファイルの生成(メモリ上)、音声合成エンジンの初期化を行っています。<br>
 */
public class AITalkInit {
	/**
	 * 音声合成APIクラス.
	 */
	private AITalkJni aitalkJni;

	/**
	 * コンストラクタ.
	 */
	public AITalkInit() {
		// This is the shared singleton, so settings applied through it affect every user of
		// AITalkJni.getInstance().
		aitalkJni = AITalkJni.getInstance();
	}

	/**
	 * 初期化をします.
	 *
	 * @param langDic 言語辞書.
	 * @param voiceDir 音声辞書のあるディレクトリ.
	 * @param voiceDic 音声辞書.
	 * @param udicDic ユーザー辞書.
	 * @param configDic 設定パラメータファイルパス名.
	 *
	 * @return エラーコード.
	 */
	public AITalkJni.ErrCode init(String langDic, String voiceDir, String[] voiceDic, String udicDic, String configDic) {
		// 設定ファイルの適用.
		// 入力文字のエンコード.
		AITalkJni.AICharSet charset = AITalkJni.AICharSet.CHARSET_UTF8;
		// Setting UTF-8 here also switches the encoding AITalkJni uses for text passed to native
		// calls. The charsets are set before engine init, and a failure returns before init is
		// attempted.
		AITalkJni.ErrCode err = aitalkJni.setConfigInputTextCharset(charset);
		if (err != AITalkJni.ErrCode.NONE) {
			return err;
		}
		// 出力文字のエンコード.
		err = aitalkJni.setConfigOutputTextCharset(charset);
		if (err != AITalkJni.ErrCode.NONE) {
			return err;
		}

		// 初期化.
		err = aitalkJni.init(voiceDir, configDic);
		if (err != AITalkJni.ErrCode.NONE) {
			return err;
		}

		// 辞書ファイル読込み.
		// 言語辞書のロード.
		if (langDic != null && !langDic.isEmpty()) {
			err = aitalkJni.loadLang(langDic);
			if (err != AITalkJni.ErrCode.NONE) {
				return err;
			}
			// ユーザー辞書のロード.
			if (udicDic != null && !udicDic.isEmpty()) {
				err = aitalkJni.loadUdic(udicDic);
				if (err != AITalkJni.ErrCode.NONE) {
					return err;
				}
			}
		}
		// 音声辞書のロード.
		for (int i = 0; i < voiceDic.length; i++) {
			err = aitalkJni.loadVoice(voiceDic[i]);
			if (err != AITalkJni.ErrCode.NONE) {
				return err;
			}
		}
		return AITalkJni.ErrCode.NONE;
	}
}
