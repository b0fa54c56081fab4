package app.acookie.api;

/**
 * Holds a cookie expected to be like 'name=value', e.g. "abc=def", or null.
 */
public final class CookieOutput {
    /**
     * cookie is null when there is no Context, or when the name or value is empty.
     */
    public CookieOutput(String getCookie) {
        cookie = getCookie;
    }

    public final String cookie;
}
