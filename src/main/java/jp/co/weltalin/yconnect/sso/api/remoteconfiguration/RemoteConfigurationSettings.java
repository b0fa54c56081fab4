/*
 * Immutable retry settings for the token requests. The constructor sets them once and the getters
 * read them back; no range is checked, so zero or negative values are kept as passed.
 */
package jp.co.weltalin.yconnect.sso.api.remoteconfiguration;

/**
 * Retry policy of the token requests: attempts, first wait (ms) and wait multiplier.
 */
public class RemoteConfigurationSettings {

    private final int maxRetries;
    private final int delayMillis;
    private final double backoffBase;

    public RemoteConfigurationSettings(int maxRetries, int delayMillis, double backoffBase) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.backoffBase = backoffBase;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public double getBackoffBase() {
        return backoffBase;
    }

    @Override
    public String toString() {
        // toString prints the fields under other labels. For example, (3, 1000, 2.0) prints
        // "RemoteConfigurationSettings{maxAttempts=3, initialWaitTime=1000, waitMultiplier=2.0}".
        return "RemoteConfigurationSettings{maxAttempts=" + maxRetries + ", initialWaitTime=" + delayMillis
                + ", waitMultiplier=" + backoffBase + '}';
    }
}
