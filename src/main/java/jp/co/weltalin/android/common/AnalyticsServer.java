package jp.co.weltalin.android.common;

/**
 * The one setting that points the analytics SDKs and the ad cookie service at a server on this
 * machine: the system property "analytics.server", a base URL (scheme://host:port). Set only by
 * tests and the host driver; when absent each SDK talks to its own hosts.
 */
public final class AnalyticsServer {

    public static final String PROPERTY = "analytics.server";

    private AnalyticsServer() {
    }

    /**
     * "host:port" of the setting, or null when it is absent.
     */
    public static String host() {
        String server = System.getProperty(PROPERTY);
        return server == null ? null : server.substring(server.indexOf("://") + 3);
    }

    /**
     * Whether the setting's server is reached over https.
     */
    public static boolean isSecure() {
        String server = System.getProperty(PROPERTY);
        return server != null && server.startsWith("https://");
    }

    /**
     * The URL with its scheme, host and port replaced by those of the setting; path and query
     * stay. Unchanged when the setting is absent.
     */
    public static String toServer(String url) {
        String server = System.getProperty(PROPERTY);
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server == null ? url : server + (path < 0 ? "" : url.substring(path));
    }
}
