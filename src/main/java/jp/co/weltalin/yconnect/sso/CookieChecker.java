package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import jp.co.weltalin.yconnect.util.AppLogger;

/**
 *
 * Cookieの直接チェック用クラス
 *
 */
public class CookieChecker {

    private static final String TAG = "r";

    /**
     * CookieManager returns null when it holds nothing for the URL; the callers' isBlankString
     * check treats that as no cookies.
     */
    private static String getCookie2(String url) {

        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);

        return cookies;

    }

    /**
     * Cookieを与えられたcookies文字列をパースして配列に格納する。
     * 例：cookies = String "T=;Y=;t=;y=".
     * 戻り値は、String[T, '']; String[Y, '']; String[t, '']; String[y, ''];
     * @param cookies
     * @return Cookieのpair
     */
    private static String[][] parseCookies(String cookies) {

        // Any run of semicolons and spaces separates tokens, so "T=a; Y=b" yields the tokens "T=a"
        // and "Y=b".
        String[] tmpCookies = cookies.split("[; ]+");
        // Every row starts as a two-element array of nulls; a token without "=" leaves its row
        // that way, and the blank checks later skip it.
        String[][] pair = new String[tmpCookies.length][2];

        int i = 0;
        for (String tmp : tmpCookies) {
            if (tmp.contains("=")) {
                // The limit of 2 keeps any further "=" inside the value: "Y=a=b" gives [Y, a=b],
                // and "T=" gives [T, ""], which the blank checks then reject.
                pair[i] = tmp.split("=", 2);
            }
            i++;
        }

        return pair;

    }


    private static boolean hasCookieT(String[][] pair) {

        boolean isThere = false;

        for (String[] strings : pair) {
            if (isBlankString(strings[0]) == false && isBlankString(strings[1]) == false) {
                if (strings[0].trim().equals("T")) {
                    isThere = true;
                    break;
                }
            }
        }

        return isThere;
    }

    private static boolean hasCookieY(String[][] pair) {

        boolean isThere = false;

        for (String[] strings : pair) {
            if (isBlankString(strings[0]) == false && isBlankString(strings[1]) == false) {
                if (strings[0].trim().equals("Y")) {
                    isThere = true;
                    break;
                }
            }
        }

        return isThere;
    }

    public static boolean hasSsoCookies(Context ctx) {

        boolean hasSsoCookies = false;

        // Cookieを直接チェック
        String cookies = getCookie2("https://weltalin.co.jp");
        AppLogger.debug(TAG, "cookies=" + cookies);
        if (isBlankString(cookies)) {
            return false;
        }
        String[][] pair = parseCookies(cookies);

        if (hasCookieT(pair)) {
            if (hasCookieY(pair)) {
                hasSsoCookies = true;
            }
        }

        return hasSsoCookies;
    }

    public static boolean hasAnySsoCookie(Context ctx) {

        // Cookieを直接チェック
        String cookies = getCookie2("https://weltalin.co.jp");
        AppLogger.debug(TAG, "cookies=" + cookies);
        if (isBlankString(cookies)) {
            // Cookieが無い場合
            return false;

        } else {
            String[][] pair = parseCookies(cookies);

            if (hasCookieT(pair)) {
                return true;
            }

            if (hasCookieY(pair)) {
                return true;
            }

            return false;
        }
    }

    private static boolean isBlankString(String str) {
        return TextUtils.isEmpty(str) || str.trim().length() == 0;
    }
}
