package jp.co.weltalin.android.yjvoice;

/**
 * ユーザー辞書の読み込みが終わった後の結果が通知されるリスナ.<br>
 */
public interface YJVOUserDicTextReadListener {
	
	/**
	 * ユーザー辞書の読み込みに失敗したときに呼び出されるコールバック
	 * 
	 * @param result	エラーコード
	 */
	public void onUserDicTextReadFailure(int result);
	
	/**
	 * ユーザー辞書の読み込みに成功したときに呼び出されるコールバック
	 * 
	 * @param userDicData	ユーザー辞書
	 */
	public void onUserDicTextReadSuccess(YJVOUserDicData userDicData);

}
