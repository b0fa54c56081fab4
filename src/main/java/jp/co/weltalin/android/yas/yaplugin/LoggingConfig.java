package jp.co.weltalin.android.yas.yaplugin;

/**
 * One "loggingids" entry of the analytics settings asset: the logging id names the tracker, the
 * token is what its logs are sent under.
 */
class LoggingConfig {
    private String loggingId;
    private String token;
    private AutoLoggingSettings autoLoggingSettings = new AutoLoggingSettings();

    void setLoggingId(String loggingId) {
        this.loggingId = loggingId;
    }

    void setToken(String token) {
        this.token = token;
    }

    void setAutoLoggingSettings(AutoLoggingSettings autoLoggingSettings) {
        this.autoLoggingSettings = autoLoggingSettings;
    }

    String getTrackingId() {
        return loggingId;
    }

    String getTrackerConfig() {
        return token;
    }

    AutoLoggingSettings getAutoLoggingSettings() {
        return autoLoggingSettings;
    }
}
