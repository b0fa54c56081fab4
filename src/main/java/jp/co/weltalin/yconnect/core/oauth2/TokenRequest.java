/*
 * Base class for token endpoint calls. It holds the endpoint, the client id and one HttpClient
 * whose last response every method reads. Subclasses post once, call sendWithRemoteConfig when
 * isServerError reports 500 or 503, then pass the final status and JSON body to checkResponse.
 * checkResponse returns only for 200 and otherwise throws RefreshTokenException. The retry path
 * fetches timeout and retry settings from a remote configuration service and falls back to a
 * default configuration when that fetch fails.
 */
package jp.co.weltalin.yconnect.core.oauth2;

import android.content.Context;

import java.io.IOException;

import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.http.RetryHelper;
import jp.co.weltalin.yconnect.sso.api.remoteconfiguration.RemoteConfiguration;
import jp.co.weltalin.yconnect.sso.api.remoteconfiguration.RemoteConfigurationClient;
import jp.co.weltalin.yconnect.sso.api.remoteconfiguration.RemoteConfigurationException;
import jp.co.weltalin.yconnect.sso.api.remoteconfiguration.RemoteConfigurationSettings;
import jp.co.weltalin.yconnect.util.AppLogger;

import org.json.JSONObject;

public abstract class TokenRequest {
    private final static String logTag = TokenRequest.class.getSimpleName();

    /**
     * Left null here; subclasses assign it after a successful response.
     */
    protected AccessToken token;

    protected String endpointUrl;
    protected String clientId;

    /**
     * One client per request object; the status, body and headers read after a post, including
     * those from retries, all refer to the most recent post.
     */
    protected HttpClient httpClient;

    TokenRequest(Context context, String tokenEndpoint, String clientId)  {
        this.endpointUrl = tokenEndpoint;
        this.clientId = clientId;
        this.httpClient = new HttpClient();
    }

    protected void checkResponse(int httpStatus, JSONObject response) throws RefreshTokenException {
        if (httpStatus == 200) {
            return;
        } else if(httpStatus < 400) {
            // 200以外で400未満のステータスは想定外としてエラーにする
            AppLogger.error(logTag, "An unexpected HTTP status was returned.");
            // This covers any status below 400 other than 200, such as 204 or 302; the body is not
            // read in that case.
            throw new RefreshTokenException("system_error", "An unexpected HTTP status was returned.");
        }

        String error = response.optString("error");
        if (error == null) {
            AppLogger.error(logTag, "Server response dose not have 'error' key.");
            throw new RefreshTokenException("system_error", "Server response dose not have 'error' key.");
        }

        String errorDescription = response.optString("error_description");
        String errorCode = response.optString("error_code");
        AppLogger.error(logTag, error + " / " + errorDescription + " / " + errorCode);
        // Every status of 400 or above ends here. optString gives an empty string for a missing
        // key, so an error body lacking error_code produces errorCode "".
        throw new RefreshTokenException(error, errorDescription, errorCode);
    }

    /**
     * A RemoteConfigurationException from fetching or reading is turned into a default-constructed
     * RemoteConfiguration, so callers get a configuration rather than that exception.
     */
    protected RemoteConfiguration fetchRemoteConfig(String clientId) {
        RemoteConfigurationClient remoteConfigurationClient = new RemoteConfigurationClient("https://auth.login.example/v2/remote-configuration", clientId);
        RemoteConfiguration remoteConfiguration  = null;

        try {
            remoteConfigurationClient.fetchConfiguration();
            remoteConfiguration = remoteConfigurationClient.getConfiguration();
        } catch(RemoteConfigurationException e) {
            AppLogger.debug(logTag , "returned default config.");
            remoteConfiguration = new RemoteConfiguration();
        }
        return remoteConfiguration;
    }

    public AccessToken getToken() {
        return this.token;
    }

    protected void sendWithRemoteConfig(final HttpParameters parameters, final HttpHeaders headers) throws RefreshTokenException {
        // RemoteConfigurationの取得
        RemoteConfiguration remoteConfiguration = fetchRemoteConfig(clientId);

        // 通信タイムアウトの設定
        httpClient.setTimeout(remoteConfiguration.getTimeoutMillis());

        // リトライ設定
        RemoteConfigurationSettings retrySettings = remoteConfiguration.getRetry();

        // サーバーエラーの間はリトライする
        RetryHelper.RetryBuilder retryBuilder = new RetryHelper.RetryBuilder();
        // The delay, maximum retries and backoff base are passed through from the remote settings
        // unchanged; RetryHelper decides how they combine.
        retryBuilder.setDelayMillis(retrySettings.getDelayMillis());
        retryBuilder.setMaxRetries(retrySettings.getMaxRetries());
        retryBuilder.setBackoffBase(retrySettings.getBackoffBase());
        retryBuilder.setCondition(new RetryHelper.RetryCondition() {
                    @Override
                    public boolean shouldRetry() {
                        // Checked against the client's latest response, so the condition holds
                        // only while the last reply is 500 or 503; any other status falls through
                        // to checkResponse in the subclass.
                        return isServerError();
                    }
                });
        RetryHelper retryHelper = retryBuilder.build();
        try {
            retryHelper.execute(new RetryHelper.RetryTask() {
                @Override
                public void call() throws IOException {
                    httpClient.post(endpointUrl, parameters, headers);
                }
            });
        } catch (IOException e) {
            // An IOException escaping the retry helper becomes "network_error", the same mapping
            // used for the first post.
            throw new RefreshTokenException("network_error", "Network error has occurred.");
        }
    }

    /**
     * Only 500 and 503 count; a 502 or 504, for example, skips the retry and goes straight to
     * checkResponse as an OAuth error.
     */
    protected boolean isServerError() {
        if(this.httpClient.getStatusCode() == 500 || this.httpClient.getStatusCode() == 503) {
            return true;
        }
        return false;
    }
}
