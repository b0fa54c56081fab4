/*
 * A checked exception, since it extends IOException, that carries an OAuth error, its description
 * and an optional server error code; the token requests throw it for network failures, unparseable
 * bodies and error responses. isTokenInvalid is true for error "invalid_grant", "expired_idToken"
 * or "authentication_error", or for error code "104", and false for everything else, including
 * "network_error" and "system_error".
 */
package jp.co.weltalin.yconnect.core.oauth2;

import java.io.IOException;

public class RefreshTokenException extends IOException {
    private static final long serialVersionUID = 1L;

    private String error = "";
    private String errorDescription = "";

    /**
     * Stays empty unless the three-argument constructor is used, so exceptions built with two
     * arguments never match the "104" check.
     */
    private String errorCode = "";

    public RefreshTokenException(String error, String errorDescription) {
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
    }

    private boolean isAuthenticationError() {
        return "authentication_error".equals(error);
    }

    private boolean isExpiredIdToken() {
        return "expired_idToken".equals(error);
    }

    private boolean isInvalidGrant() {
        if ("invalid_grant".equals(error)) {
            return true;
        }
        // The error code is checked on its own, so error "system_error" with code "104" still
        // makes isTokenInvalid true.
        if ("104".equals(errorCode)) {
            return true;
        }
        return false;
    }

    /**
     * @return refreshToken関連のエラー発生時にエラーの種類を取得する
     */
    public String getError() {
        return error;
    }

    /**
     * @return refreshToken関連のエラー発生時の説明
     */
    public String getErrorDescription() {
        return errorDescription;
    }

    public boolean isTokenInvalid() {
        return (isInvalidGrant() || isExpiredIdToken() || isAuthenticationError());
    }

    @Override
    public String toString() {
        return "error: " + error + " error_description: " +
            errorDescription + " (" + RefreshTokenException.class.getSimpleName()
            + ") error_code: " + errorCode;
    }
    public RefreshTokenException(String error, String errorDescription, String errorCode){
        super(errorDescription);
        this.error = error;
        this.errorDescription = errorDescription;
        this.errorCode = errorCode;
    }
}
