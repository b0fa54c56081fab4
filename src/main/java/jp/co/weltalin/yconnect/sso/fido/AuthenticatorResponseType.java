package jp.co.weltalin.yconnect.sso.fido;

/**
 * Kind of the answer an authenticator put into the result Intent.
 */
public enum AuthenticatorResponseType {
    RESPONSE,
    ERROR,
    UNDEFINED
}
