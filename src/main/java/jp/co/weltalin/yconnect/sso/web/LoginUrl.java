/*
 * Parses a URL's query once, at construction, into a map. It then classifies the URL against fixed
 * host patterns as a login page, error page or web login URL, and gives back the decoded .done
 * target. Logout requests are never login pages, and sp_browser=1 URLs are never web login URLs.
 */
package jp.co.weltalin.yconnect.sso.web;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import jp.co.weltalin.yconnect.util.AppLogger;

public class LoginUrl {

    private static final String logTag = "e";

    private String url;
    private Map<String, String> params;

    public LoginUrl(String url) {
        this.url = url;
        this.params = parseQuery(url);
    }

    private boolean hasParamValue(String param, String value, Map<String, String> params) {
        return value.equals(params.get(param));
    }

    private boolean isLogoutRequest() {
        return params.containsKey("logout") || hasParamValue(".lomsg", "1", params);
    }

    /**
     * Returns an empty map for a malformed URL or one with no query. A pair is kept only if
     * splitting on "=" gives exactly two parts, so "a", "a=" and "a=b=c" are dropped. Values stay
     * percent-encoded, and a repeated key keeps its last value.
     */
    private Map<String, String> parseQuery(String url) {
        URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            AppLogger.error(logTag, "Invalid URL");
            return new HashMap<String, String>();
        }

        String query = parsedUrl.getQuery();

        if (query == null) {
            return new HashMap<String, String>();
        }

        Map<String, String> queryParams = new HashMap<String, String>();

        String[] pairs = query.split("&");
        for (String pair : pairs) {
            String[] kv = pair.split("=");
            if (kv.length == 2) {
                queryParams.put(kv[0], kv[1]);
            }
        }

        return queryParams;
    }

    public String getDoneUrl() {

        String doneUrlParam = params.get(".done");

        if (doneUrlParam == null) {
            return null;
        }

        String doneUrl;
        try {
            doneUrl = URLDecoder.decode(doneUrlParam, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            doneUrl = null;
        }
        return doneUrl;
    }

    public boolean isLoginPage() {

        // Each pattern must match the whole URL, with ".*" allowing any suffix. A URL with a
        // logout key or .lomsg=1 fails even when a pattern matches.
        boolean result = (url.matches("https://login\\.weltalin\\.co\\.jp/config/login.*") ||
                url.matches("https://login\\.weltalin\\.co\\.jp/config/login_verify2.*") ||
                url.matches("https://login\\.weltalin\\.co\\.jp/signin.*")) && !isLogoutRequest();

        return result;

    }

    public boolean isErrorPage() {
        return  url.startsWith("https://login.weltalin.co.jp/passport/v1/error");
    }

    public boolean isWebLoginUrl() {
        if (url.matches("https://([\\w-]+\\.)*(login|edit|accounts|id|rdsig)\\.weltalin\\.co\\.jp([:/?#].*)?")
                || url.matches("(http|https)://([\\w-]+\\.)*(whitecloud|softbank)(\\.ne)?\\.jp([:/?#].*)?")) {
            // sp_browser=1 URLs are not treated as login URLs
            if (params.containsKey("sp_browser") && params.get("sp_browser").equals("1")) {
                return false;
            }
            return !url.startsWith("https://account.edit.weltalin.co.jp/forgot_acct");
        }
        return false;
    }

}
