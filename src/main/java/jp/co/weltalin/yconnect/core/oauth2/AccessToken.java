/*
 * Holds an access token, its expiry value and an optional refresh token, with getters and no
 * setters; the token request classes build one from a successful token endpoint response and
 * return it through getToken.
 */
package jp.co.weltalin.yconnect.core.oauth2;

public class AccessToken {
    private long expiresIn = 0;
    private String accessToken;
    private String refreshToken = null;

    public AccessToken(String token, long expiresIn) {
        this.accessToken = token;
        this.expiresIn = expiresIn;
    }
    public AccessToken(String token, long expiresIn, String refreshToken) {
        this.accessToken = token;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public long getExpiresIn() {
        return this.expiresIn;
    }

    public String getRefreshToken() {
        return this.refreshToken;
    }

    @Override
    public String toString() {
        // For token "abc", expiresIn 3600 and a null refresh token, this gives "{access_token:
        // abc, expiration: 3600}"; the refresh_token part is added only when it is non-null.
        String str = "{access_token: " + this.accessToken + ", expiration: " + Long.toString(this.expiresIn);
        if (this.refreshToken != null) {
            str += ", refresh_token: " + this.refreshToken;
        }
        str += "}";
        return str;
    }

}
