package jp.co.weltalin.android.yjvoice;

/**
 * ユーザ辞書ビルド処理中の動作状態の遷移を表す列挙値.<br>
 * YJVOUserDicBuilderListener の実装部で参照する．
 */
public enum YJVO_USERDIC_STATE {

	/** ユーザ辞書のビルド開始状態をあらわす値. */
	USERDIC_BUILD_START,

	/** ユーザ辞書のビルドが正常に終了したことをあらわす値 */
	USERDIC_BUILD_FINISH,

	/**
	 * キャンセルされたときに設定される値
	 *
	 */
	USERDIC_BUILD_CANCEL,

	/**
	 * ユーザー辞書のビルドがエラーで終了した場合
	 */
	USERDIC_BUILD_ERROR,
}
