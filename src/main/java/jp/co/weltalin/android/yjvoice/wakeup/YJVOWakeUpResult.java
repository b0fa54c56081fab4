package jp.co.weltalin.android.yjvoice.wakeup;

/**
 * ウェイクアップ結果用クラス
 * @see YJVOWakeUpListener#onWakeUpResult(YJVOWakeUpResult)
 */
 public class YJVOWakeUpResult {
  /**
   * ログ
   * */
  private static final String TAG = "YJVOICE:YJVOWakeUpResult:";

	/** ウェイクアップターゲットID */
	public String termID;
	/** 検出したキーワード */
	public String keyword;
	/** XML生データ */
	public String xmlResult;
	
	/**
	 * コンストラクタ
	 * @param result_termID ウェイクアップターゲットID
	 * @param result_keyword 検出したキーワード
	 * @param result_xmlResult XML生データ
	 */
	public YJVOWakeUpResult(String result_termID, String result_keyword, String result_xmlResult) {
		// Values are stored as given and may be null. The fields are public, so callers can change
		// them after construction.
		this.termID = result_termID;
		this.keyword = result_keyword;
		this.xmlResult = result_xmlResult;
	}

    /**
     * 検出したキーワードを返す
     *
     * @return 検出したキーワード
     */
    public String getKeyword() {
        return this.keyword;
    }

}
