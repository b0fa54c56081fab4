/*
 * Reads the values of a hybrid authorization response after the parent constructor has validated
 * the URL and the state. getCode and getIdToken take code and id_token from the parsed parameters
 * and throw AuthorizationException when either is missing; getServiceUrl returns service_url or
 * null.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.net.Uri;

import jp.co.weltalin.yconnect.util.AppLogger;

public class HybridAuthorizationResponse extends AuthorizationResponse {
    private static final String logTag2 = HybridAuthorizationResponse.class.getSimpleName();

    public HybridAuthorizationResponse(Uri url, String redirectUrl, String requestState) throws AuthorizationException {
        super(url, redirectUrl, requestState);
    }

    public String getCode() throws AuthorizationException {
        String code = this.params.get("code");

        // Check code parameters
        if (code == null) {
            AppLogger.error(logTag2, "No authorization code parameter.");
            throw new AuthorizationException("No authorization code parameter.", "");
        }

        return code;
    }

    public String getIdToken() throws AuthorizationException {
        String idToken = this.params.get("id_token");

        // Check id_token parameters
        if (idToken == null) {
            AppLogger.error(logTag2, "Not found id_token parameters.");
            throw new AuthorizationException("Not found id_token parameters.", "");
        }

        return idToken;
    }

    /**
     * Unlike the other getters, a missing service_url is not an error; the caller receives null.
     */
    public String getServiceUrl() {
        return this.params.get("service_url");
    }
}
