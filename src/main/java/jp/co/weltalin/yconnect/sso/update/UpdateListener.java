/*
 * Callback that receives the Boolean result of the background token update once the loader
 * finishes.
 */
package jp.co.weltalin.yconnect.sso.update;

/**
 * 既存ユーザーのログイントークンをV2トークンにアップデートするリスナークラス。
 */
public interface UpdateListener {
	public void onUpdateFinished(Boolean updateResult);
}
