package jp.co.weltalin.yconnect.sso.logout;

import java.util.EventListener;

/**
 * ログアウトダイアログのイベントのコールバック.
 */
public interface LogoutDialogListener extends EventListener {

    /**
     * ログアウトダイアログでキャンセルを選択した場合のコールバック.
     */
    void onDialogCancelled();

    /**
     * ログアウトダイアログでログアウトを選択した場合のコールバック.
     */
    void onLogoutClicked();

    /**
     * ログアウトダイアログで別IDでログインを選択した場合のコールバック.
     */
    void onAnotherAccountClicked();

    /**
     * 閉じる押下時のコールバック.
     */
    void onCloseClicked();
}
