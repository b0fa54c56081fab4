/*
 * Fetches the remote configuration with one GET carrying client_id, the SDK version and
 * os=Android. It then builds a RemoteConfiguration whose lifetime follows the response's max-age.
 * getConfiguration returns null until a fetch succeeds. An IO error, a non-200 status or bad JSON
 * each throws RemoteConfigurationException and leaves the earlier configuration in place.
 */
package jp.co.weltalin.yconnect.sso.api.remoteconfiguration;

import java.io.IOException;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.util.AppLogger;

import org.json.JSONException;

public class RemoteConfigurationClient {
    private static final String TAG = "b";
    private RemoteConfiguration configuration;
    private String clientId;
    private HttpClient httpClient;
    private String url;

    public RemoteConfigurationClient(String str, String str2) {
        this.url = str;
        this.clientId = str2;
        this.httpClient = new HttpClient();
    }

    public void fetchConfiguration() throws RemoteConfigurationException {
        HttpParameters httpParameters = new HttpParameters();
        httpParameters.put("client_id", this.clientId);
        httpParameters.put("sdk_version", YJLoginManager.getVersion());
        httpParameters.put("os", "Android");
        HttpHeaders httpHeaders = new HttpHeaders();
        try {
            // The status code, headers and body read below all come from the state this call
            // leaves in httpClient.
            this.httpClient.get(this.url, httpParameters, httpHeaders);
        } catch (IOException e) {
            AppLogger.error(TAG, "network error has occurred.");
            throw new RemoteConfigurationException("network_error", "network error has occurred");
        }
        // Only exactly 200 counts as success; other 2xx codes fail as well.
        if (this.httpClient.getStatusCode() != 200) {
            AppLogger.error(TAG, "An unexpected error has occurred.");
            throw new RemoteConfigurationException("remote_configuration_error", "An unexpected error has occurred");
        }
        // max-age is given in seconds; without it the configuration is kept for 15 minutes
        Integer maxAge = this.httpClient.getHeaders().getMaxAge();
        if (maxAge == null) {
            maxAge = 900000;
        } else {
            // For example, max-age=300 becomes 300000 ms, so the configuration expires five
            // minutes after parsing.
            maxAge = Integer.valueOf(maxAge.intValue() * 1000);
        }
        try {
            this.configuration = new RemoteConfiguration(this.httpClient.getBody(), maxAge.intValue());
        } catch (JSONException unused) {
            AppLogger.error(TAG, "JSON parse error has occurred.");
            throw new RemoteConfigurationException("remote_configuration_error", "An unexpected error has occurred");
        }
    }

    public RemoteConfiguration getConfiguration() {
        return this.configuration;
    }
}
