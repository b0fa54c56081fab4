/*
 * Failure kinds for FIDO repository calls, passed to the FidoRepositoryException constructor.
 */
package jp.co.weltalin.yconnect.sso.fido;

public enum FidoRepositoryError {
    REQUEST_ERROR("failed to request"),
    NOT_FOUND_LOCATION_HEADER_ERROR("not found location header"),
    NOT_FOUND_SESSION_ERROR("not found session"),
    PARSE_RESPONSE_ERROR("failed to parse response");

    // The message is not kept.
    FidoRepositoryError(String message) {
    }
}
