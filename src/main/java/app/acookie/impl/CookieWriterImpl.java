/*
 * Writes cookies into the WebView CookieManager, turning on cookie acceptance first. Any exception
 * is swallowed, so callers get no failure signal.
 */
package app.acookie.impl;

import android.webkit.CookieManager;

import app.acookie.api.CookieWriter;

public final class CookieWriterImpl implements CookieWriter {
    @Override
    public void setCookie(String url, String name, String domain, String path) {
        try {
            // getInstance is checked for null before each use, and a null manager makes both steps
            // do nothing.
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptCookie(true);
            }

            // Builds a cookie with an empty value and a fixed expiry date, scoped to the given
            // domain and path. For example, name "A", domain "d", path "/" give "A=; Expires=…;
            // Domain=d; Path=/".
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append(name);
            cookieBuilder.append("=");
            cookieBuilder.append("; Expires=");
            cookieBuilder.append("Wed, 1 Jan 2020 00:00:00 GMT");
            cookieBuilder.append("; Domain=");
            cookieBuilder.append(domain);
            cookieBuilder.append("; Path=");
            cookieBuilder.append(path);
            String cookie = cookieBuilder.toString();
            if (cookieManager != null) {
                cookieManager.setCookie(url, cookie);
            }
        } catch (Exception e) {
            // Failed to remove Cookie.
        }
    }

    @Override
    public void setWebviewCookie(String url, String value) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                cookieManager.setAcceptCookie(true);
            }

            if (cookieManager != null) {
                // value is passed through unchanged, so it must already be a full Set-Cookie
                // string, such as an entry from the webview list.
                cookieManager.setCookie(url, value);
            }
        } catch (Exception e) {
            // Failed to set Cookie.
        }
    }
}
