package app.acookie.api;

import i.b0.f0;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import kotlin.jvm.internal.Intrinsics;

/**
 * cookieJsonからcookiesのリストを返すクラス。
 */
final public class CookieParser {
    public static final CookieParser instance = new CookieParser();

    /**
     * Captures from "Domain=" up to the next ';' or a literal '$'. The first captured character
     * may be anything, even ';'.
     */
    public static final i.n0.g_2 domainRegex = new i.n0.g_2("Domain=(.[^;$]*)");

    public static final i.n0.g_2 pathRegex = new i.n0.g_2("Path=(.[^;$]*)");

    public List<String> parseCookieList(String cookies) {
        // Null, empty or malformed JSON all produce an empty list. A parse failure discards
        // elements already read.
        if (cookies == null || cookies.length() == 0) {
            return new ArrayList<>();
        }

        List<String> cookieList;
        try {
            cookieList = new ArrayList<String>();
            JSONArray jsonArray = new JSONArray(cookies);
            for (int i = 0, length = jsonArray.length(); i < length; ++i) {
                String cookie = jsonArray.getString(i);
                cookieList.add(cookie);
            }
        } catch (JSONException e) {
            cookieList = new ArrayList<String>();
        }
        return cookieList;
    }

    public String matchGroup(i.n0.g_2 regex, String input) {
        i.n0.e_2 result = i.n0.g_2.c(regex, input, 0, 2, null);
        // Returns element 1 only when the result holds exactly two entries, otherwise null.
        return result != null && result.a().size() == 2 ? result.a().get(1) : null;
    }

    public Map<String, String> parseCookieAttributes(String cookie) {
        Intrinsics.checkParameterIsNotNull(cookie, "cookie");

        String name = "";
        // Everything before the first '=' becomes the name. With no '=', the name stays empty.
        int idx = i.n0.j_2.V(cookie, "=", 0, false, 6, null); // indexOf

        if (idx != -1) {
            name = cookie.substring(0, idx);
        }

        String d = matchGroup(domainRegex, cookie);
        // A missing Domain or Path attribute yields "" rather than null.
        String domain = d != null ? d : "";

        String p = matchGroup(pathRegex, cookie);
        String path = p != null ? p : "";

        return f0.j(i.v.a("name", name), i.v.a("domain", domain), i.v.a("path", path));
    }
}
