package jp.co.weltalin.yconnect.sso.shareddata;

import jp.co.weltalin.yconnect.sdk.SharedData;

/**
 * アプリ間の認証情報共有のための取得クラスのコールバック.
 */
public interface GetCallback {

    /**
     * 終了時の処理.
     * @param results 取得結果
     */
    public void onResult(SharedData results);
}
