package app.acookie.api;

/**
 * setCookie takes domain and path explicitly, while setWebviewCookie takes only key and value.
 */
public interface CookieWriter {

    /**
     * Cookieを書き込む。
     *
     * @param key key
     * @param value value
     * @param domain domain
     * @param path path
     */
    void setCookie(String key, String value, String domain, String path);

    /**
     * WebviewのCookieを書き込む。
     *
     * @param key key
     * @param value value
     */
    void setWebviewCookie(String key, String value);

}
