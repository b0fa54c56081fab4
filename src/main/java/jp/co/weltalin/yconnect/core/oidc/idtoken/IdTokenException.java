package jp.co.weltalin.yconnect.core.oidc.idtoken;

/**
 * An ID token that cannot be parsed or does not pass verification.
 */
public class IdTokenException extends Exception {

    private final String error;
    private final String errorDescription;

    public IdTokenException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
