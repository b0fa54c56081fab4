/*
 * Fetches the user's attributes from a UserInfo endpoint: fetch picks a bearer token, sends a GET
 * through HttpClient, checks the status and parses the JSON body with Gson into a UserInfoObject,
 * which getUserInfoObject returns afterwards. Each failure is raised as ApiClientException, and
 * the stored object stays null until a fetch has parsed a body.
 */
package jp.co.weltalin.yconnect.core.oidc;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;

/**
 * Calls the UserInfo API with a bearer access token: the one given, or the current login's when
 * null.
 */
public class UserInfoClient {

    private final Context context;
    private final String accessToken;
    private UserInfoObject userInfoObject;

    public UserInfoClient(Context context, String accessToken) {
        // Keeps the application context so the client holds no Activity.
        this.context = context.getApplicationContext();
        this.accessToken = accessToken;
    }

    public void fetch(String url) throws ApiClientException {
        // A given token wins, and only null falls back to the login manager's stored token, so an
        // empty string given here is rejected below instead of being replaced.
        String token = accessToken != null ? accessToken : YJLoginManager.getInstance().getAccessToken(context);
        if (TextUtils.isEmpty(token)) {
            // Status 0 marks that no request was sent.
            throw new ApiClientException(0, "No access token.");
        }

        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + token);
        HttpClient httpClient = new HttpClient();
        try {
            httpClient.get(url, null, headers);
        } catch (IOException e) {
            // The cause constructor leaves the status at 0, since no answer came.
            throw new ApiClientException("Network error has occurred.", e);
        }

        int status = httpClient.getStatusCode();
        // Any status other than 200, other 2xx codes included, counts as failure and carries that
        // status.
        if (status != 200) {
            throw new ApiClientException(status, "UserInfo API returned " + status + ".");
        }
        try {
            userInfoObject = new Gson().fromJson(httpClient.getBody(), UserInfoObject.class);
        } catch (JsonSyntaxException e) {
            throw new ApiClientException("Response body is not JSON format.", e);
        }
        // Gson returns null for an empty body, so this catches an empty answer that parsed without
        // an error.
        if (userInfoObject == null) {
            throw new ApiClientException(status, "Response body is empty.");
        }
    }

    public UserInfoObject getUserInfoObject() {
        return userInfoObject;
    }
}
