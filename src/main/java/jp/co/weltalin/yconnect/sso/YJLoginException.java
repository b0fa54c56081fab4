/*
 * An exception carrying a login error code and a description. Its message joins the two as "code:
 * description"; for example ("update_error", "timeout") gives "update_error: timeout". Neither
 * value is checked for null.
 */
package jp.co.weltalin.yconnect.sso;

/**
 * A login SDK failure with an error code (e.g. "update_error", "get_token_error").
 */
public class YJLoginException extends Exception {

    private final String errorCode;
    private final String errorDescription;

    public YJLoginException(String errorCode, String errorDescription) {
        super(errorCode + ": " + errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
