package jp.co.weltalin.android.yjvoice;

/**
 * ユーザー辞書の書き込みが終わった後の結果が通知されるリスナ.<br>
 */
public interface YJVOUserDicTextWriteListener {
	
	/**
	 * ユーザー辞書の書き込みに失敗したときに呼び出されるコールバック
	 * 
	 * @param result	エラーコード
	 */
	public void onUserDicTextWriteFailure(int result);
	
	/**
	 * ユーザー辞書の書き込みに成功したときに呼び出されるコールバック
	 */
	public void onUserDicTextWriteSuccess();

}
