package jp.co.weltalin.android.yjvoice;

/**
 * ユーザ辞書の書き込み先となるインスタンス
 *
 */
public class YJVOUserDicData {
	/**
	 * Fixed capacity. Both arrays are sized once, and addWord refuses the 501st entry.
	 */
	public static final int DIC_DATA_MAX = 500;
	public static final int DIC_TRANSC_STRMAX = 64;
	public static final int DIC_PRONUN_STRMAX = 64;
	public static final String MATCH_HIRAGANA = "^[\\u3041-\\u3094\\u30FC]+$";
	
	private String[] m_transcStr;
	private String[] m_pronunStr;
	private int m_registNum;

	/**
	 * ユーザー辞書情報を内部データとして保持するユーザインターフェース.<br>
	 * ユーザ辞書制御メソッドYJVOUserDicBuilder.buildUserDic()の引数として利用される.<br>
	 */
	public YJVOUserDicData() {
		super();

		m_transcStr = new String[DIC_DATA_MAX];
		m_pronunStr = new String[DIC_DATA_MAX];
		m_registNum = 0;
	}
	
	/**
	 * 登録時の簡易チェック用メソッド.<br>
	 * 
	 * @param transc 表記文字列
	 * @param speak　発音文字列
	 * @return 処理結果を返す.<br>
	 * 			<ul>
	 * 			<li> 0: 正常終了<br>
	 * 			<li> 負の値: エラー<br>
	 * 				<ul>
	 * 				<li> 文字列が null または空、表記に'_'を含む、発音が仮名でない<br> -110
	 * 				<li> DIC_TRANSC_STRMAX < transc.length()<br> (文字列の長さ超過エラー)-102<br>
	 * 				<li> DIC_PRONUN_STRMAX < speak.length()<br> (文字列の長さ超過エラー)-102<br>
	 * 				<li> DIC_DATA_MAX <= this.m_registNum<br> (登録数を超えるエラー)-101<br>
	 * 				</ul>
	 * 			</ul>
	 */
	private int checkRegist(String transc, String speak) {
		// The checks run in a fixed order: null/empty (-110), then length (-102), then capacity
		// (-101), then characters (-110). An overlong string with bad characters therefore reports
		// -102.
		if(transc == null || speak == null){
			return -110;
		}
		if(transc.length() == 0 || speak.length() == 0) {
			return -110;
		}
		// The limit is inclusive: 64 chars pass and 65 fail.
		if(DIC_TRANSC_STRMAX < transc.length()){
			return -102;
		}
		if(DIC_PRONUN_STRMAX < speak.length()){
			return -102;
		}
		
		// Capacity is checked before content, so once the list is full, any input of valid length
		// gets -101.
		if(DIC_DATA_MAX <= this.m_registNum) {
			return -101;
		}
		
		if( ! this.isValidTranscribe(transc))
			return -110;
		
		// The reading is checked with isKana, so both hiragana and katakana readings are accepted.
		if( ! this.isKana(speak))
			return -110;
		
		
		return 0;
	}
	
	/**
	 * 表記文字列にアンダースコアが含まれていないかチェックする.
	 * 
	 * @param str
	 * @return true:文字列内にアンダースコアが含まれていないためにOK
	 *
	 *			false:文字列内にアンダースコアを含んでいるためにNG
	 */
	private boolean isValidTranscribe(String str){
		boolean isValid = true;
		int len = str.length();
		char[] chars = str.toCharArray();
		for(int i = 0; i < len; ++i){
			if(chars[i] == 0x5F){ // '_'
				isValid = false;
				break;
			}
		}
		return isValid;
	}
	
	/**
	 * 当メソッドでチェックするのは、平仮名、若しくは長音記号のみ.
	 * 先頭が長音記号の場合はエラーとして処理する.
	 * 
	 * @param str
	 * @return true:ひらがな、長音記号である場合<br>
	 * 		   false:ひらがな、長音記号以外の文字を含む場合.<br>
	 */
	private boolean isHiragana(String str) {
		boolean isHiragana = true;

		int len = str.length();
		char[] c = str.toCharArray();

		// 任意の辞書文字列はひらがなであることのみ許容する.
		for (int i = 0; i < len; ++i) {
			do {
				// Only a leading ー is rejected. "ーあ" fails and "あー" passes.
				if ((i == 0) && (c[i] == 0x30FC)) { // 0x30FC["ー"]
					isHiragana = false;
					break;
				}

				if ((0x3041 > c[i] || c[i] > 0x3094) && c[i] != 0x30FC) { // 0x3041["ぁ"]~0x3094["ゔ"], 0x30fc["ー"]
					isHiragana = false;
					break;
				}

			} while (false);

			if (isHiragana) {
				continue;
			} else {
				break;
			}
		}

		return isHiragana;
	}

	/**
	 * 許容するUnicode文字の範囲は、<br>
	 * 0x3041 から 0x3094 (ひらがなの範囲)<br>
	 * 0x30A1 から 0x30FF (カタカナの範囲、長音記号を含む)<br>
	 * ただし先頭の長音記号は許容しない.<br>
	 * 
	 * @param str
	 * @return true:ひらがな、カタカナ、長音記号である場合<br>
	 * 		   false:ひらがな、カタカナ、長音記号以外の文字列を含む場合.<br>
	 */
	private boolean isKana(String str) {
		boolean isKana = true;

		int len = str.length();
		char[] c = str.toCharArray();

		// 任意の辞書文字列はひらがな、カタカナ、長音記号であることを許容する.
		for (int i = 0; i < len; ++i) {
			do {
				// Same rule as isHiragana: "ーア" fails and "アー" passes.
				if ((i == 0) && (c[i] == 0x30FC)) { // 0x30FC["ー"]
					isKana = false;
					break;
				}

				if (0x3041 <= c[i] && c[i] <= 0x3094) { // 0x3041["ぁ"]~0x3094["ゔ"]
					break;
				}

				if (0x30A1 <= c[i] && c[i] <= 0x30FF) {
					break;
				}

				if (c[i] == 0x30FC) { // 0x30fc["ー"]
					break;
				}
				
				isKana = false;

			} while (false);

			if (isKana) {
				continue;
			} else {
				break;
			}
		}

		return isKana;
	}

	
	/**
	 * 対象の文字列がカタカナ、長音記号のみで書かれた文字列かどうかをチェック
	 * 
	 * @param str
	 * @return true:カタカナ、長音記号のみの場合<br>
	 * 		   false:カタカナ、長音記号以外の文字を含む場合.<br>
	 */
	private boolean isKatakana(String str) {
		boolean isKatakana = true;

		int len = str.length();
		char[] c = str.toCharArray();

		// 任意の辞書文字列はカタカナ、長音記号であることを許容する.
		for (int i = 0; i < len; ++i) {
			do {
				if ((i == 0) && (c[i] == 0x30FC)) { // 0x30FC["ー"]
					isKatakana = false;
					break;
				}

				if (0x30A1 <= c[i] && c[i] <= 0x30FF) {
					break;
				}

				if (c[i] == 0x30FC) { // 0x30fc["ー"]
					break;
				}

				isKatakana = false;

			} while (false);

			if (isKatakana) {
				continue;
			} else {
				break;
			}
		}

		return isKatakana;
	}

	/**
	 * 登録エントリリストへ追加.<br>
	 *   
	 * @param transc 表記情報
	 * @param speak  発音情報
	 * @return  <ul>
	 * 	<li> 0: エントリ追加の処理に成功した<br>
	 * 	<li> 負の値: エラーが発生した<br>
	 * 		<ul>
	 * 		<li> -110: 文字列が不正<br>
	 * 		<li> -102: 文字列の長さ超過<br>
	 * 		<li> -101: 登録数超過<br>
	 * 		</ul>
	 * 	</ul>
	 */
	public synchronized int addWord(String transc, String speak) {
		// 領域外チェックや、範囲外値チェックなどを行う
		int errCode = this.checkRegist(transc, speak);
		// On any error nothing is stored and the count stays the same.
		if (errCode != 0) {
			return errCode;
		}

		// エントリ追加
		this.m_transcStr[this.m_registNum] = transc;
		this.m_pronunStr[this.m_registNum] = speak;
		// The count moves on only after both slots are filled. The method is synchronized so two
		// concurrent adds cannot share a slot.
		++this.m_registNum;

		return errCode;
	}
	
	/**
	 * ユーザインターフェースが保持するすべてのデータを削除する.
	 */
	public int clearAll() {
		
		// The used slots are set to null so their strings can be collected. The full capacity of
		// 500 is available again afterwards.
		for(int index = 0; index < this.m_registNum; ++index) {
			this.m_transcStr[index] = null;
			this.m_pronunStr[index] = null;
		}
		
		this.m_registNum = 0;
		
		return 0;
	}
	
	/**
	 * 指定されたインデックスの発音を取り出す.
	 * 
	 * @param index
	 * @return 発音単語
	 */
	public String getPronounce(int index) {
		String ret = null;
		
		// An index out of range, including one past a cleared list, yields null instead of an
		// exception.
		if(0 <= index && index < this.m_registNum) 
			ret = this.m_pronunStr[index];

		return ret;
	}
	
	/**
	 * 登録エントリ数を取り出す.
	 * 
	 * @return 登録エントリ数
	 */
	public int getRegistNum() {
		return this.m_registNum;
	}
	
	/**
	 * 指定されたインデックスの表記を取り出す.
	 * 
	 * @param index
	 * @return 表記文字列
	 */
	public String getTranscribe(int index) {
		String ret = null;
		
		if(0 <= index && index < this.m_registNum) 
			ret = this.m_transcStr[index];
		
		return ret;
	}
}
