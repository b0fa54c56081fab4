/*
 * Parses a JSON array of cookie strings into a list, and pulls the name, Domain and Path
 * attributes out of a single cookie string. The regexes are compiled once in static fields and
 * shared by every call.
 */
package app.acookie.api;

import kotlin.collections.MapsKt;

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
     * Captures from the first "Domain=" up to the next semicolon or '$'. The first captured
     * character may be any character, so "Domain=.ex.com; Path=/" gives ".ex.com". Matching is
     * case-sensitive.
     */
    public static final kotlin.text.Regex domainRegex = new kotlin.text.Regex("Domain=(.[^;$]*)");

    public static final kotlin.text.Regex pathRegex = new kotlin.text.Regex("Path=(.[^;$]*)");

    public static List<String> parseCookieList(String cookies) {
        // Null or empty input, and malformed JSON below, yield an empty list rather than an
        // exception. A parse error part way through discards any cookies already collected.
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

    /**
     * Returns the first capture group of the first match, or null when nothing matches.
     */
    public static String matchGroup(kotlin.text.Regex regex, String input) {
        kotlin.text.MatchResult result = regex.find(input, 0);
        return result != null && result.getGroupValues().size() == 2 ? result.getGroupValues().get(1) : null;
    }

    public static Map<String, String> parseCookieAttributes(String cookie) {
        Intrinsics.checkParameterIsNotNull(cookie, "cookie");

        // The name is the text before the first '=', or empty if there is none. A missing Domain
        // or Path becomes an empty string, so the map always has all three keys. For "abc=def;
        // Path=/" the result is name abc, domain empty and path /.
        String name = "";
        int idx = kotlin.text.StringsKt.indexOf(cookie, "=", 0, false);

        if (idx != -1) {
            name = cookie.substring(0, idx);
        }

        String d = matchGroup(domainRegex, cookie);
        String domain = d != null ? d : "";

        String p = matchGroup(pathRegex, cookie);
        String path = p != null ? p : "";

        return MapsKt.mapOf(kotlin.TuplesKt.to("name", name), kotlin.TuplesKt.to("domain", domain), kotlin.TuplesKt.to("path", path));
    }
}
