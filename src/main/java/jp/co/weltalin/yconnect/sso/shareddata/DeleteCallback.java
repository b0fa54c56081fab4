package jp.co.weltalin.yconnect.sso.shareddata;

/**
 * アプリ間の認証情報共有削除クラスのコールバック.
 */
public interface DeleteCallback {

    /**
     * 終了時の処理.
     */
    public void onFinished();
}
