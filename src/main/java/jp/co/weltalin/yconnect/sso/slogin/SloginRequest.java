/*
 * Performs the two HTTP steps of slogin. First it POSTs the ID token and related parameters to a
 * versioned endpoint and takes the Location header as the redirect target. Then it GETs that
 * target with a Cookie header and returns the Set-Cookie values. It also decides whether a
 * redirect is an error and pulls the error code out of it, logging the matching text from
 * ErrorMessages.
 */
package jp.co.weltalin.yconnect.sso.slogin;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.util.AppLogger;

public class SloginRequest {

    private static final String TAG = "f";

    private String idToken;

    private String snonce;

    private String loginType;

    private String redirectUri;

    private String clientId;

    private String sdk;

    private SSOLoginTypeDetail loginTypeDetail;

    private int version;

    public SloginRequest(String idToken, String snonce, String loginType, String redirectUri, String clientId, String sdk,
                         SSOLoginTypeDetail loginTypeDetail, int version) {
        this.idToken = idToken;
        this.snonce = snonce;
        this.loginType = loginType;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdk = sdk;
        this.loginTypeDetail = loginTypeDetail;
        this.version = version;
    }

    /**
     * Every parameter except redirect_uri is always sent, so loginTypeDetail must be non-null.
     */
    private HttpParameters buildParameters() {
        HttpParameters params = new HttpParameters();

        params.put("token", idToken);
        params.put("snonce", snonce);
        params.put("login_type", loginType);
        params.put("client_id", clientId);
        params.put("sdk", sdk + "a");
        params.put("login_type_detail", loginTypeDetail.getValue());
        if (!TextUtils.isEmpty(redirectUri)) {
            params.put("redirect_uri", redirectUri);
        }

        return params;
    }

    private String getEndpointUrl() {
        // Only version 1 uses the v1 endpoint; 0, the default when no version was stored, and 2
        // both go to v2.
        if (version != 1) {
            return "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/slogin";
        } else {
            return "https://yjapp.auth.login.weltalin.co.jp/yconnect/v1/slogin";
        }
    }

    public List<String> requestCookies(String url, String deviceId) throws IOException {
        HttpClient client = new HttpClient();

        HttpHeaders headers = new HttpHeaders();
        headers.setCookie(deviceId);

        client.get(url, null, headers);
        // Returns the Set-Cookie values of this response; SloginLoader treats a null or empty list
        // as failure.
        return client.getSetCookies();
    }

    /**
     * A null or empty URL counts as an error, as do the absolute v1 error URL and the relative v2
     * error path.
     */
    public boolean isErrorUrl(String redirectUrl) {
        return TextUtils.isEmpty(redirectUrl) ||
                redirectUrl.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v1/slogin_error") ||
                redirectUrl.startsWith("/yconnect/v2/slogin/error");
    }

    public String extractAuthCode(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            AppLogger.error(TAG, "error=server_error error_description=server_error.");
            return null;
        }

        // The code query parameter of the error URL is an error code, used as the suffix of the
        // ErrorMessages field names. For example, code 10500 logs the texts of ERROR_10500 and
        // DESCRIPTION_10500, or empty strings if no such fields exist.
        String authorizationCode = Uri.parse(redirectUrl).getQueryParameter("code");
        AppLogger.error(TAG, "error=" + ErrorMessages.getError(authorizationCode) + " error_description=" + ErrorMessages.getDescription(
                authorizationCode));
        return authorizationCode;
    }

    public String fetchRedirectUrl() throws IOException {
        HttpClient client = new HttpClient();

        // Only the response headers are used; the redirect target comes from Location.
        client.post(getEndpointUrl(), buildParameters(), null);

        HttpHeaders headers = client.getHeaders();
        return headers.get("Location");
    }
}
