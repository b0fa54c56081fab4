/*
 * Exchanges an authorization code for tokens. requestToken posts a form to the token endpoint
 * through the inherited HTTP client, and retries with remotely fetched timeout and retry settings
 * when the first reply is 500 or 503. It then parses the JSON body and lets checkResponse turn any
 * non-200 status into a RefreshTokenException. Finally it stores an AccessToken in the inherited
 * token field, so requestToken must run before getToken returns anything but null.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizationCodeRequest extends TokenRequest {
    private static final String logTag4 = AuthorizationCodeRequest.class.getSimpleName();

    private String code;
    private String redirectUri;
    /**
     * When null or empty, the code_verifier parameter is left out of the request entirely.
     */
    private String codeVerifier;

    public AuthorizationCodeRequest(Context context, String tokenEndpoint, String code, String redirectUri, String clientId, String codeVerifier) {
        super(context, tokenEndpoint, clientId);

        this.code = code;
        this.redirectUri = redirectUri;
        this.codeVerifier = codeVerifier;
    }

    public void requestToken() throws RefreshTokenException {
        // Build request
        HttpParameters params = new HttpParameters();
        params.put("grant_type", "authorization_code");
        params.put("code", this.code);
        params.put("redirect_uri", this.redirectUri);
        params.put("client_id", this.clientId);
        if (!TextUtils.isEmpty(this.codeVerifier)) {
            params.put("code_verifier", this.codeVerifier);
        }

        // Build headers
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Yahoo-YConnect-Client-ID", this.clientId);

        // Send request
        try {
            this.httpClient.post(this.endpointUrl, params, headers);
        } catch(IOException e) {
            // An IOException from the post becomes a RefreshTokenException with error
            // "network_error", so callers handle a single exception type.
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }

        // Only a 500 or 503 on the first post leads to the retry path; the client keeps the last
        // response, so the parsing below reads whichever attempt came last.
        if (isServerError()) {
            sendWithRemoteConfig(params, headers);
        }

        // Parse response
        AppLogger.debug(logTag4, this.httpClient.getHeaders().toString());
        String body = this.httpClient.getBody();
        JSONObject response;

        try {
            response = new JSONObject(body);
        } catch(JSONException e) {
            throw new RefreshTokenException("system_error", "Response body is not JSON format.");
        }

        // Check response
        this.checkResponse(this.httpClient.getStatusCode(), response);

        // Parse response
        String accessToken = response.optString("access_token");
        long expiresIn = Long.parseLong(response.optString("expires_in"));
        String refreshToken = response.optString("refresh_token");

        // Set accessToken.
        this.token = new AccessToken(accessToken, expiresIn, refreshToken);

        // id_tokenを取得
        String idToken = response.optString("id_token");
    }
}
