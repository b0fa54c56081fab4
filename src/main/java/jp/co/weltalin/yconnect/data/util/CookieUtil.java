/*
 * Reads, writes and expires WebView cookies through the process-wide CookieManager for
 * weltalin.co.jp and its .weltalin.co.jp domain. clearAllCookies, clearYahooCookies and setCookies
 * end in flushCookies so changes reach persistent storage. Each single get or set first calls
 * getOrCreateSyncManager so a CookieSyncManager exists.
 */
package jp.co.weltalin.yconnect.data.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.List;

/**
 * Web関連のユーティリティクラス
 */
public final class CookieUtil {

    /**
     * スペース + セミコロン区切りでCookieを結合する
     * @param cookies 結合するCookie
     * @return スペース + セミコロンで区切った文字列
     */
    public static String joinCookies(List<String> cookies) {
        // Each cookie is followed by "; " and only the last character is cut, so ["a=1", "b=2"]
        // gives "a=1; b=2;"; an empty list gives "".
        if (cookies.size() == 0) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (String c : cookies) {
            sb.append(c);
            sb.append("; ");
        }
        return sb.substring(0, sb.length() - 1);
    }

    public static void clearAllCookies(Context context) {
        // With a null callback the removal result is not reported.
        CookieManager.getInstance().removeAllCookies(null);
        flushCookies();
    }

    private static String getCookieValue(Context context, CookieManager cookieManager, String url) {
        getOrCreateSyncManager(context);
        return cookieManager.getCookie(url);
    }

    public static CookieSyncManager getOrCreateSyncManager(Context context) {
        CookieSyncManager m;
        try {
            // getInstance throws IllegalStateException until createInstance has run; with a null
            // context the method returns null instead of creating one.
            m = CookieSyncManager.getInstance();
        } catch (IllegalStateException e) {
            if (context != null) {
                m = CookieSyncManager.createInstance(context);
            } else {
                m = null;
            }
        }
        return m;
    }

    public static String getYahooCookies(Context context) {
        CookieManager manager = CookieManager.getInstance();
        return getCookieValue(context, manager, "https://weltalin.co.jp");
    }

    public static void clearYahooCookies(Context context) {
        CookieManager m = CookieManager.getInstance();
        expireCookie(context, m, "Y");
        expireCookie(context, m, "T");
        expireCookie(context, m, "SSL");
        expireCookie(context, m, "YLF");
        expireCookie(context, m, "_n");
        flushCookies();
    }

    public static void setAcceptCookies(WebView webView, boolean enableThirdParty) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, enableThirdParty);
    }

    static void setCookie(Context context, CookieManager cookieManager, String url, String value) {
        getOrCreateSyncManager(context);
        cookieManager.setCookie(url, value);
    }

    private static void expireCookie(Context context, CookieManager manager, String key) {
        // An empty value with a 1970 expiry makes CookieManager drop the named cookie across the
        // .weltalin.co.jp domain.
        String keyValue = key + "=;domain=.weltalin.co.jp;expires=1 Jan 1970 00:00:00 GMT;";
        setCookie(context, manager, "https://weltalin.co.jp", keyValue);
    }

    public static void setCookies(Context context, List<String> cookies) {
        if (cookies == null || cookies.size() == 0) {
            return;
        }

        CookieManager m = CookieManager.getInstance();
        for (String cookie : cookies) {
            // Adding the domain when absent gives each cookie the same domain scope that
            // expireCookie targets.
            if (!cookie.contains("domain=.weltalin.co.jp")) {
                cookie += ";domain=.weltalin.co.jp";
            }
            setCookie(context, m, "https://weltalin.co.jp", cookie);
        }

        flushCookies();
    }

    /**
     * cookie書き込み処理(写像ストレージに永続化するための処理）
     */
    public static void flushCookies() {
        CookieManager.getInstance().flush();
    }
}
