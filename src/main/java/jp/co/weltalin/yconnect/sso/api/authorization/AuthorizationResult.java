/*
 * An immutable holder of what a successful authorization returns. The constructor sets each field
 * once and the getters return it as given, with no null checks.
 */
package jp.co.weltalin.yconnect.sso.api.authorization;

/**
 * Code, ID token and optional service URL of a successful authorization.
 */
public class AuthorizationResult {

    private final String code;
    private final String idToken;
    private final String serviceUrl;

    public AuthorizationResult(String code, String idToken, String serviceUrl) {
        this.code = code;
        this.idToken = idToken;
        this.serviceUrl = serviceUrl;
    }

    public String getCode() {
        return code;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}
