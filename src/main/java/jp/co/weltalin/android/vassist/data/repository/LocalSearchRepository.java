package jp.co.weltalin.android.vassist.data.repository;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Place search on the map API's local search. The answer is JSON of the PlaceListEntity shape
 * ({"places":[{"name","address","latitude","longitude"}]}). Returns null when the search fails.
 */
public class LocalSearchRepository {
    private static final String SEARCH_URL = "https://map-api.example/v1/localsearch?output=json&appid=YOUR_APP_ID";

    /**
     * A place id search: finds the place whose id is the given text.
     */
    public PlaceListEntity searchWithCid(String cid) {
        return fetch(SEARCH_URL + "&cid=" + encode(cid));
    }

    public PlaceListEntity search(String query) {
        return fetch(SEARCH_URL + "&query=" + encode(query));
    }

    static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }

    /**
     * GETs the URL (through the debug base URL) and reads the place list from a 2xx answer.
     */
    static PlaceListEntity fetch(String url) {
        HttpRepository http = new DebugHttpRepository(DebugConfig.debug);
        Request request = new Request.Builder().url(http.normalizeUrl(url)).get().build();
        try (Response response = http.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return new Gson().fromJson(response.body().string(), PlaceListEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}
