/*
 * Holds the error code and description of a rejected authorization response, joining both into the
 * exception message for logs while callers read each part through its own getter.
 */
package jp.co.weltalin.yconnect.core.oauth2;

/**
 * A rejected authorization response: error code and description.
 */
public class AuthorizationException extends Exception {

    private final String error;
    private final String errorDescription;

    public AuthorizationException(String error, String errorDescription) {
        super("error: " + error + " error_description: " + errorDescription);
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
