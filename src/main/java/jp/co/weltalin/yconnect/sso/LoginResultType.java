package jp.co.weltalin.yconnect.sso;

/**
 * Outcome of a login screen started for a result.
 */
public enum LoginResultType {
    SUCCESS,
    FAILURE
}
