package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.os.Build;

/**
 * Wraps the native user dictionary builder. Build progress is polled on a background thread and
 * passed to the listener registered in init.
 */
public class YJVOUserDicBuilder implements UserDicStateListener {

	private static final String TAG = "YJVOICE:YJVOUserDicBuilder";

	private static final int DIC_NAME_STRMAX = 32;


	private UDWrap mUDW = null;
	private YJVOUserDicBuilderListener mListener = null;
	private UserDicPoller mMonitor = null;


	/**
	 * ユーザー辞書ビルダーオブジェクトを生成する.
	 */
	public YJVOUserDicBuilder () {
		mUDW = new UDWrap();
		// The poller asks this object for mUDW and reports back through stateChanged, so mUDW has
		// to exist before the poller can run.
		mMonitor = new UserDicPoller(this);
	}

	/**
	 * デストラクタ
	 */
	@Override
	protected final void finalize() {
		destroy();
	}


	/**
	 * ユーザー辞書ビルダーを初期化する.<br>
	 * ユーザー指定のリスナインターフェースを利用して、ユーザー辞書のビルドに関するイベント通知を行う.<br>
	 * イベント通知は非同期で実行されるので注意が必要.<br>
	 *
	 * @param key		リスナインターフェース
	 * @param context	API利用するアクティビティのコンテキスト
	 *
	 * @return	処理結果を返す.
	 * 			戻り値が0のときは処理に成功したことを表す.<br>
	 * 			負の値はエラーを表す.
	 */
	public int init(YJVOUserDicBuilderListener key, Context context) {

		// すでにリスナが登録されている場合は何もしない
		if (mListener != null) {
			return -32768;
		}

		// リスナ未指定の場合は何もしない
		if (key == null) {
			return -32768;
		}

		if (context == null) {
			return -32768;
		}

		/* 端末情報をネイティブ側のパラメータとして設定しておく */
		String est = Build.MODEL; // 機種名
		if (est != null) {
			// The model name goes to the native side under key 4, and only when it is not null.
			mUDW.setParam(4, est);
		}

		est = Build.VERSION.RELEASE; // OSバージョン
		if (est != null) {
			mUDW.setParam(9, "Android" + est);
		}

		// The listener is stored before the native init. Any later init call returns -32768,
		// whatever this native init returned.
		this.mListener = key;

		String savePath = LocalData.getLocalpath(context);

		int result = mUDW.init(savePath); // native側の初期化処理

		return result;
	}


	/**
	 * ユーザー辞書ビルダーを内部破棄する.<br>
	 * 当メソッドを呼ぶことによりネイティブでのユーザー辞書ビルダーハンドルを破棄する.<br>
	 */
	public void destroy() {
		// With the handle gone the state reads -1 for good, so polling stops here.
		mMonitor.stop();
		int result = mUDW.destroy();
		if (result != 0) {
			String message = "error: call mUDW.destroy()" + "return:" + result;
		}
	}


	/**
	 * 引数で指定された辞書名が有効かチェックを行う.<br>
	 *
	 * @param dicName		チェック対象の辞書名
	 *
	 * @return true:有効値であることを意味する.<br>
	 * 		   false:無効値であることを意味する.<br>
	 */
	public boolean checkConsistency(String dicName) {
		if (dicName == null) {
			return false;
		}

		// The length is counted in UTF-16 chars. Names of up to 32 chars go on to the native
		// check.
		if (dicName.length() > DIC_NAME_STRMAX) {
			return false;
		}

		return mUDW.checkConsistency(dicName);
	}


	/**
	 * 指定した名前のユーザー辞書を削除する.<br>
	 * @param dicName	削除対象の辞書名
	 * @return <ul>
	 *	<li>0:削除に成功した<br>
	 * 	<li>負の値: エラーが発生した<br>
	 * </ul>
	 */
	public int deleteUserDic(String dicName) {
		if (dicName == null) {
			return -32768;
		}

		if (dicName.length() > DIC_NAME_STRMAX) {
			return -102;
		}

		return mUDW.deleteUserDic(dicName);
	}


	/**
	 * ユーザー辞書のビルドを非同期に実行する.<br>
	 * @param dicName	辞書の名称(辞書指定時に利用)
	 * @param value		ユーザー辞書のコンテンツ
	 * @return <ul>
	 *	<li>0:ビルドの開始に成功した<br>
	 * 	<li>負の値: エラーが発生した<br>
	 * </ul>
	 */
	public int buildUserDic(String dicName, YJVOUserDicData value) {
		if (dicName == null) {
			return -32768;
		}

		if (value == null) {
			return -32768;
		}

		if (dicName.length() > DIC_NAME_STRMAX) {
			return -102;
		}

		// Each entry becomes "transcription TAB pronunciation NEWLINE", and spaces in the
		// transcription become underscores. For example, "new york"/"にゅーよーく" gives
		// "new_york\tにゅーよーく\n".
		String key = dicName;
		
		int wordCount = value.getRegistNum();
		// An empty dictionary is rejected before any native call.
		if (wordCount == 0) {
			return -110;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < wordCount; i++) {
			String transcribe = value.getTranscribe(i);

			transcribe = transcribe.replace(" ", "_");
			sb.append(transcribe);
			sb.append("\t");

			String pronounce = value.getPronounce(i);
			sb.append(pronounce);
			sb.append("\n");
		}

		String strAll = sb.toString();
		int ret = mUDW.buildUserDicAsync(key, strAll);
		if (ret == 0) {
			// Polling starts only if the native side accepted the build. A poller that is already
			// running is not started twice.
			mMonitor.start();
		}

		return ret;
	}


	/**
	 * 辞書生成処理を中断する.<br>
	 * native へ中断処理を要求し、即座にこの関数からリターンする.
	 * 中断の完了はリスナへ USERDIC_BUILD_CANCEL として通知される.
	 *
	 * @return <ul>
	 *	<li>0:要求の受付に成功した<br>
	 * 	<li>負の値: エラーが発生した<br>
	 * </ul>
	 */
	public int buildCancel() {
		return mUDW.cancelBuild();
	}


	/**
	 * native側でユーザー辞書の生成処理が非同期に行われている状態で
	 * 状態が遷移した際に、java側のリスナにイベントを伝播する.<br>
	 * 終了・キャンセル・エラーの場合は状態の監視を停止する.
	 */
	@Override
	public final void stateChanged(int state, int level) {
		// States 1 to 3 end a build, so polling stops before the listener hears of them. State 0
		// is forwarded while polling goes on. Other values are dropped.
		switch (state) {
		case 0: {
			break;
		}
		case 1: {
			mMonitor.stop();
			break;
		}
		case 2: {
			mMonitor.stop();
			break;
		}
		case 3: {
			mMonitor.stop();
			break;
		}
		default: {
			return;
		}
		}
		
		notifyStateToListener(state);
	}


	/**
	 * java側のリスナオブジェクトに状態を通知する.<br>
	 * java側のリスナが登録されていない場合は何もしない<br>
	 *
	 * @param yjvoState	リスナにイベントとして通知する状態
	 */
	private synchronized void notifyStateToListener(int yjvoState) {

		// リスナが登録されていない場合は何もしない
		if (mListener == null) {
			return;
		}

		// Native states 0 to 3 map, in order, to the enum values START, FINISH, CANCEL and ERROR.
		YJVO_USERDIC_STATE state = null;
		switch (yjvoState) {
		case 0: state = YJVO_USERDIC_STATE.USERDIC_BUILD_START;
			break;
		case 1: state = YJVO_USERDIC_STATE.USERDIC_BUILD_FINISH;
			break;
		case 2: state = YJVO_USERDIC_STATE.USERDIC_BUILD_CANCEL;
			break;
		case 3: state = YJVO_USERDIC_STATE.USERDIC_BUILD_ERROR;
			break;
		default:
			return;
		}

		// This runs on the polling thread, not on the thread that called buildUserDic.
		mListener.onUserDicState(state);
	}

	/**
	 * アプリケーションデータを設定する.
	 *
	 * @param dicname	辞書名
	 * @param text		アプリケーションデータの文書
	 * @return 処理結果
	 */
	public int setApplicationData(String dicname, String text){
		if (dicname == null)
			return -32768;
		if (text == null) {
			return -32768;
		}

		return mUDW.setApplicationData(dicname, text);
	}

	
	/**
	 * 辞書サーバを設定する.
	 * @param address	辞書サーバアドレスの文字列
	 * @param path		辞書サーバのパス
	 * @param port		辞書サーバのポート番号
	 * @param isEnc		true:暗号化の有効
	 * @return 処理結果
	 */
	public int setServer(String address, String path, short port, boolean isEnc) {
		if (address == null){
			return -32768;
		}
		
		if(path == null){
			return -32768;
		}

		return mUDW.setServer( address, path, port, isEnc);
	}


	/**
	 * ビルド結果からエラーコードを取得する.<br>
	 * USERDIC_BUILD_ERROR が通知された際に、エラーの原因を特定するために参照する.<br>
	 *
	 * @return	エラーコード
	 */
	public int getBuildError() {
		return mUDW.getStateError();
	}
	
	
	/**
	 * ユーザ辞書ビルダーのJNIラッパーを返す.<br>
	 * 
	 * @return UDWrapインターフェース
	 */
	@Override
	public UDWrap getUserDicWrapper() {
		return mUDW;
	}

}
