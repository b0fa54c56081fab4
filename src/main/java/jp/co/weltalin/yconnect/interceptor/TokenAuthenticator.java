/*
 * Lets OkHttp retry a request once after a 401 whose WWW-Authenticate header carries
 * error="invalid_token". It refreshes the access token for a yid through YJLoginManager and
 * resends the original request with the new Bearer header. Returning null from authenticate tells
 * OkHttp to give up and pass the 401 to the caller. That happens for any other error, for a
 * missing yid, for a failed refresh, and for a second 401 in a row.
 */
package jp.co.weltalin.yconnect.interceptor;

import android.content.Context;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import java.util.Map;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.util.AuthHeaderParser;

public class TokenAuthenticator implements Authenticator {

    private Context context;

    private YJLoginManager loginManager = YJLoginManager.getInstance();

    private String token = null;

    public TokenAuthenticator(Context context) {
        this.context = context;
    }

    public TokenAuthenticator(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        String wwwAuthenticate = response.header("WWW-Authenticate");
        if (!isInvalidTokenError(wwwAuthenticate)) {
            return null;
        }

        if (token == null) {
            token = loginManager.getCurrentYid(context);
        }
        if (token == null) {
            return null;
        }
        Response prior = response.priorResponse();
        // A prior 401 means this request was already resent with a refreshed token, so stopping
        // here prevents an endless refresh-and-retry loop.
        if (prior != null && prior.code() == 401) {
            return null;
        }

        String newToken = loginManager.refreshAccessTokenForYid(context, token);
        if (newToken == null) {
            return null;
        }
        // header() replaces the old Authorization value instead of adding a second one.
        Request.Builder builder = response.request().newBuilder();
        builder.header("Authorization", "Bearer " + newToken);
        return builder.build();
    }

    private boolean isInvalidTokenError(String wwwAuthenticate) {
        if (wwwAuthenticate == null) {
            return false;
        }
        Map<String, String> params = AuthHeaderParser.parseParams(wwwAuthenticate);
        String error = params.get("error");
        return "invalid_token".equals(error);
    }
}
