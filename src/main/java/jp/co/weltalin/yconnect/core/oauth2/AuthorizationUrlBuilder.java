/*
 * Builds the authorization request URI. build copies the scheme, authority and path from the
 * endpoint string, then appends client_id, response_type, state and redirect_uri taken from the
 * setters. addParameterIfAbsent appends extra query parameters. One Uri.Builder is kept for the
 * object's lifetime, so the setters must be called before build, and parameters added earlier
 * carry into the result.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.net.Uri;

import jp.co.weltalin.yconnect.util.AppLogger;

public class AuthorizationUrlBuilder {
    private static final String logTag = AuthorizationUrlBuilder.class.getSimpleName();

    private String endpoint;
    private String clientId;
    private String responseType;
    private String state;
    private String redirectUri;
    /**
     * Each build call appends the four standard parameters to this same builder again; a second
     * build therefore repeats them.
     */
    private Uri.Builder builder;

    public AuthorizationUrlBuilder(String endpoint, String clientId) {
        this.endpoint = endpoint;
        this.clientId = clientId;
        this.builder = new Uri.Builder();
    }

    public Uri build() {
        // export scheme, host, path.
        Uri uri = Uri.parse(this.endpoint);

        // build
        this.builder.scheme(uri.getScheme());
        this.builder.authority(uri.getAuthority());
        this.builder.path(uri.getPath());

        // set parameters
        this.builder.appendQueryParameter("client_id", this.clientId);
        this.builder.appendQueryParameter("response_type", this.responseType);
        this.builder.appendQueryParameter("state", this.state);
        this.builder.appendQueryParameter("redirect_uri", this.redirectUri);

        AppLogger.debug(logTag, this.builder.build().toString());

        return this.builder.build();
    }

    public void addParameterIfAbsent(String key, String value) {
        // Builds a temporary Uri just to look the key up, so a key already appended by build or by
        // an earlier call is not added twice.
        if (this.builder.build().getQueryParameter(key) == null) {
            this.builder.appendQueryParameter(key, value);
        }
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public void setState(String state) {
        this.state = state;
    }
}
