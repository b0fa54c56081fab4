/*
 * Reads the stored B cookie from the private YJADSDK preferences and wraps it in a map for
 * building the cookie header.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AppBCookieを読み込むクラス
 */
class AppBCookieReader {

    /**
     * AppBCookieの値を取得する
     * @param context    アプリケーションのコンテキスト
     * @return           AppBCookie値を含んだMap
     */
    static Map<String, String> getCookies(Context context) {
        SharedPreferences pref = context.getSharedPreferences("YJADSDK", Context.MODE_PRIVATE);
        String appBCookie = pref.getString("APPBCOOKIE", "");

        Map<String,String> mapCookie = new HashMap<String, String>();
        // A missing or empty stored value leaves the map empty, so callers add no B entry.
        if (!TextUtils.isEmpty(appBCookie)) {
            mapCookie.put("B", appBCookie);
        }
        return mapCookie;
    }
}
