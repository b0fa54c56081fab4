package jp.co.weltalin.android.yjvoice;

/**
 * ユーザ辞書ビルダーにおける状態変化の通知を受け付けるリスナのインターフェース.<br>
 * 本クラスで定義されているメソッドは、ユーザ辞書ビルダー内部の監視スレッドから呼び出される.<br>
 * メソッド内のコーディングにより、詳細実装を行う.
 * 
 */
public interface YJVOUserDicBuilderListener {

	/**
	 * ユーザ辞書ビルダーの状態を通知する.<br>
	 * リスナインターフェースをユーザ辞書ビルダーオブジェクトに登録することで<br>
	 * 辞書ビルド処理の状態を通知するための手段.<br>
	 * このメソッドは、ビルダーオブジェクトのbuildUserDic()メソッドを呼び出した後に呼び出される.<br>
	 * @param	state:ユーザー辞書ビルダーの状態
	 * 			USERDIC_BUILD_START:ビルドがスタートした。<br>
	 * 			USERDIC_BUILD_FINISH:ビルドが正常終了した。<br>
	 * 			USERDIC_BUILD_CANCEL:ビルド処理が途中でキャンセルされた。<br>
	 * 			USERDIC_BUILD_ERROR:何らかエラーが発生した。<br>
	 */
	void onUserDicState(YJVO_USERDIC_STATE state);

}
