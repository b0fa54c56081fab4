package jp.co.weltalin.yconnect.sso.logout;

/**
 * ログアウト結果を通知するためのコールバック.
 */
public interface LogoutCallback {

    /**
     * ログアウトに成功した場合にコールされる.
     */
    void onSuccess();

    /**
     * ログアウトに失敗した場合にコールされる.
     */
    void onFailure();
}
