package jp.co.weltalin.yconnect.sso.shareddata;

/**
 * アプリ間認証情報共有のための保存クラスのコールバック.
 */
public interface SaveCallback {

    /**
     * 終了時の処理.
     */
    public void onFinished();
}
