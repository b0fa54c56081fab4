/*
 * Holds settings fetched from the server: a retry policy (attempts, initial wait, wait
 * multiplier), a timeout in milliseconds kept in the field named retry, and an absolute expiry
 * time. The public constructor uses defaults of 4, 1000, 1.5 and 10000 ms, with expiry 15 minutes
 * from now.
 */
package jp.co.weltalin.yconnect.sso.api.remoteconfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfiguration {
    private int retry = 10000;
    private RemoteConfigurationSettings retryPolicy;
    private long expirationDate = System.currentTimeMillis() + 900000;

    public RemoteConfigurationSettings getRetry() {
        return this.retryPolicy;
    }

    public int getTimeoutMillis() {
        return this.retry;
    }

    public RemoteConfiguration() {
        this.retryPolicy = new RemoteConfigurationSettings(4, 1000, 1.5d);
    }

    @Override
    public String toString() {
        return "RemoteConfiguration{timeoutMillis=" + this.retry + ", expirationDate=" + this.expirationDate + ", retry=" + this.retryPolicy + '}';
    }

    RemoteConfiguration(String str, long j) throws JSONException {
        JSONObject jSONObject = new JSONObject(str);
        // getJSONObject throws JSONException when "retry" is missing, while each field inside it
        // falls back to the same defaults.
        JSONObject jSONObject2 = jSONObject.getJSONObject("retry");
        this.retryPolicy = new RemoteConfigurationSettings(jSONObject2.optInt("max_attempts", 4), jSONObject2.optInt("initial_wait_time", 1000), jSONObject2.optDouble("wait_multiplier", 1.5d));
        this.retry = jSONObject.optInt("timeoutMillis", 10000);
        this.expirationDate = j + System.currentTimeMillis();
    }
}
