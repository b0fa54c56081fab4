/*
 * The kinds of FIDO2 sign-in failure, each with a message that FidoSignException uses as its
 * exception message. FidoSignException groups them: the two cancel values count as a user cancel,
 * while NOT_AVAILABLE_ERROR, NOT_LOGGED_IN_ERROR and NOT_FOUND_KEYID_ERROR count as unusable.
 */
package jp.co.weltalin.yconnect.sso.fido;

/**
 * Failures of a FIDO2 sign-in.
 */
public enum FidoSignError {
    NOT_AVAILABLE_ERROR("not available error"),
    NOT_LOGGED_IN_ERROR("not logged in error"),
    FETCH_SESSION_ERROR("fetch session error"),
    FETCH_ASSERTION_OPTIONS_ERROR("fetch assertion options error"),
    PARSE_ASSERTION_OPTIONS_ERROR("parse assertion options error"),
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),
    INVALID_COOKIE_ERROR("invalid cookie error"),
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),
    NOT_FOUND_KEYID_ERROR("not found keyid error"),
    REQUEST_ASSERTION_RESULT_ERROR("request assertion result error"),
    /**
     * FidoSignActivity.handleError never falls back to the web re-login for this value or
     * SIGN_CANCEL_ERROR.
     */
    SIGN_RESULT_CANCELED("sign result canceled"),
    SIGN_CANCEL_ERROR("cancel error"),
    /**
     * handleError records the current time with updateFidoLog for this value and
     * SIGN_TIMEOUT_ERROR.
     */
    SIGN_NOT_ALLOWED_ERROR("sign not allowed error"),
    SIGN_CONSTRAINT_ERROR("sign constraint error"),
    SIGN_TIMEOUT_ERROR("sign timeout error"),
    /**
     * FidoSignActivity reports this when a sign result arrives but no view model exists, as after
     * recreation.
     */
    LIFECYCLE_ERROR("activity lifecycle error"),
    SYSTEM_ERROR("system error");

    private final String message;

    FidoSignError(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return message;
    }
}
