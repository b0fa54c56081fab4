/*
 * Checked exception carrying one IssueCookieError; its message is that error's description, so
 * getMessage gives "network error" for NETWORK_ERROR.
 */
package jp.co.weltalin.yconnect.sso;

/**
 * Cookie払い出しで発生したエラー情報。
 *
 * Error of issuing cookie
 */
public final class IssueCookieException extends Exception {
    private final IssueCookieError error;

    public IssueCookieException(IssueCookieError error) {
        super(error.getDescription());
        this.error = error;
    }

    public final IssueCookieError getError() {
        return error;
    }
}
