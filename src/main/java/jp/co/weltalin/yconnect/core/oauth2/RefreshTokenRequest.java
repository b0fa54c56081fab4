/*
 * Exchanges a refresh token for a new access token. refresh posts a refresh_token grant and
 * retries through sendWithRemoteConfig on a 500 or 503. It records the HTTP client's non-zero date
 * value, parses the JSON body and stores a new AccessToken in this class's own token field, which
 * the overridden getToken returns. When a RefreshTokenException is thrown, token keeps its earlier
 * value.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.content.Context;

import java.io.IOException;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshTokenRequest extends TokenRequest {
    private static final String logTag3 = RefreshTokenRequest.class.getSimpleName();
    /**
     * This field hides the inherited token; getToken is overridden so callers receive this one,
     * while the parent's field stays null.
     */
    private AccessToken token;
    private String refreshToken;
    /**
     * Holds the client's date value from the last response, not the body's expires_in; that value
     * goes into the AccessToken instead.
     */
    private long expiresIn;

    public RefreshTokenRequest(Context context, String tokenEndpoint, String refreshToken, String clientId) {
        super(context, tokenEndpoint, clientId);
        this.refreshToken = refreshToken;
    }

    @Override
    public AccessToken getToken() {
        return this.token;
    }

    public void refresh() throws RefreshTokenException {
        // Build request
        HttpParameters params = new HttpParameters();
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", this.refreshToken);
        params.put("client_id", this.clientId);

        // Build headers
        HttpHeaders headers = new HttpHeaders();
        headers.put("X-Yahoo-YConnect-Client-ID", this.clientId);

        // Send request
        try {
            this.httpClient.post(this.endpointUrl, params, headers);
        } catch (IOException e) {
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }

        if (isServerError()) {
            sendWithRemoteConfig(params, headers);
        }

        // Get expiration time
        if (this.httpClient.getDate() != 0) {
            this.expiresIn = this.httpClient.getDate();
        }

        // Parse response headers/body
        AppLogger.debug(logTag3, this.httpClient.getHeaders().toString());
        String body = this.httpClient.getBody();
        JSONObject response;

        try {
            response = new JSONObject(body);
        } catch (JSONException e) {
            throw new RefreshTokenException("system_error", "Response body is not JSON format.");
        }

        // Check response
        this.checkResponse(this.httpClient.getStatusCode(), response);

        // Parse response
        String accessToken = response.optString("access_token");
        long expiresIn = Long.parseLong(response.optString("expires_in"));
        String refreshToken =  response.optString("refresh_token");

        // Set accessToken.
        this.token = new AccessToken(accessToken, expiresIn, refreshToken);
    }

    public long getExpiresIn() {
        return this.expiresIn;
    }
}
