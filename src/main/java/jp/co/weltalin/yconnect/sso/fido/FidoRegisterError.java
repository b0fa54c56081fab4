/*
 * Reasons a FIDO registration can fail, each with a short English message. FidoRegisterException
 * uses that message as its detail text and groups values in its query methods; for example,
 * NOT_LOGGED_IN_ERROR, FETCH_SESSION_ERROR and INVALID_COOKIE_ERROR all count as session errors.
 * The activity raises LIFECYCLE_ERROR when a FIDO result arrives with no view model.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * Enum of Exception from FIDO Register
 */
public enum FidoRegisterError {
    NOT_AVAILABLE_ERROR("not available error"),
    NOT_LOGGED_IN_ERROR("not logged in error"),
    FETCH_SESSION_ERROR("fetch session error"),
    FETCH_ATTESTATION_OPTIONS_ERROR("fetch attestation options error"),
    PARSE_ATTESTATION_OPTIONS_ERROR("parse attestation options error"),
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    REGISTER_RESULT_CANCELED("register result canceled"),
    REGISTER_CONSTRAINT_ERROR("register constraint error"),
    REGISTER_NOT_ALLOWED_ERROR("register not allowed error"),
    REGISTER_TIMEOUT_ERROR("register timeout error"),
    REGISTER_INVALID_STATE_ERROR("register invalid state error"),
    REQUEST_ATTESTATION_RESULT_ERROR("request attestation result error"),
    INVALID_COOKIE_ERROR("invalid cookie error"),
    LIMIT_OVER_ERROR("limit over error"),
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    REGISTER_CANCEL_ERROR("cancel error"),
    LIFECYCLE_ERROR("activity lifecycle error"),
    UNKNOWN_ERROR("unknown error"),
    SYSTEM_ERROR("system error");

    private final String message;

    FidoRegisterError(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
