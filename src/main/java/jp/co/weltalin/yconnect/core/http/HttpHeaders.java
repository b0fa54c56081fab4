/*
 * Holds one string value per header name, for outgoing requests and for responses read back by
 * HttpClient. Responses are parsed into it, and requests turn it into OkHttp Headers, with extra
 * helpers to set a Cookie, read max-age and dump the map as text.
 */
package jp.co.weltalin.yconnect.core.http;

import android.text.TextUtils;

import okhttp3.Headers;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHeaders extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public void setCookie(String cookie) {
        // A null or empty cookie leaves any existing Cookie entry untouched.
        if (!TextUtils.isEmpty(cookie)) {
            put("Cookie", cookie);
        }
    }

    /**
     * max-age
     * Cache-Controlヘッダから、max-ageを取得する
     */
    public Integer getMaxAge() {
        String cacheControl = get("Cache-Control");
        if (cacheControl == null) {
            return null;
        }
        // Takes the first max-age digits, so "no-cache, max-age=300" gives 300; a digit run beyond
        // int range makes Integer.valueOf throw.
        Pattern p = Pattern.compile("max-age=([0-9]+)");
        Matcher m = p.matcher(cacheControl);
        if (m.find()) {
            return Integer.valueOf(m.group(1));
        }
        return null;
    }

    public String toHeaderString() {
        StringBuilder sb = new StringBuilder();
        // Lines are separated by "\n" with none trailing, in HashMap iteration order.
        String token = "";
        for (String key: keySet()) {
            sb.append(token);
            sb.append(key);
            sb.append(": ");
            sb.append(get(key));
            token = "\n";
        }
        return sb.toString();
    }

    Headers toHeaders() {
        Headers.Builder headersBuilder = new Headers.Builder();

        for (String key: keySet()) {
            headersBuilder.add(key, get(key));
        }

        return headersBuilder.build();
    }
}
