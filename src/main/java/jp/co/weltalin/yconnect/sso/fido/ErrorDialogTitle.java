/*
 * Fixed Japanese dialog titles for registration, credential-reading and signing failures, each
 * read through getTitle.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * エラーダイアログのタイトル.
 */
public enum ErrorDialogTitle {
    REGISTER_ERROR("登録できませんでした"),
    READ_CREDENTIAL_ERROR("認証情報が読み取れませんでした"),
    SIGN_ERROR("生体認証に失敗しました");

    private final String title;

    ErrorDialogTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }
}
