package jp.co.weltalin.android.vassist.data.repository;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;
import jp.co.weltalin.android.vassist.image.SharedHttpClient;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Place search by name or place id on the place-search server. Returns null when the search
 * fails. The debug setting "local_search_base_url" points it, and the reverse geocoder, at a
 * server on this machine (normalizeUrl).
 */
public class LocalSearchRepository {
    private static final String SEARCH_URL = "https://map.example/search/local";

    /**
     * Moves url onto the local search base URL of the debug settings, when one on this machine
     * is set; otherwise url stays as it is.
     */
    public static String normalizeUrl(String url) {
        String base = DebugConfig.debug != null ? DebugConfig.debug.getLocalSearchBaseUrl() : "";
        return base == null || base.isEmpty() ? url : DebugHttpRepository.redirect(url, base);
    }

    public PlaceListEntity searchWithCid(String cid) {
        return fetch(SEARCH_URL, "cid", cid);
    }

    public PlaceListEntity search(String query) {
        return fetch(SEARCH_URL, "query", query);
    }

    /**
     * GET endpoint?key=value, answered by {"places":[{name,address,lat,lon}…]}.
     */
    static PlaceListEntity fetch(String endpoint, String key, String value) {
        HttpUrl url = HttpUrl.parse(normalizeUrl(endpoint));
        if (value == null || value.isEmpty() || url == null) {
            return null;
        }
        Request request = new Request.Builder().url(url.newBuilder().addQueryParameter(key, value).build()).build();
        try (Response response = SharedHttpClient.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return null;
            }
            JSONArray places = new JSONObject(response.body().string()).getJSONArray("places");
            PlaceListEntity entity = new PlaceListEntity();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                PlaceListEntity.PlaceItem item = new PlaceListEntity.PlaceItem();
                item.name = place.optString("name");
                item.address = place.optString("address");
                item.latitude = place.getDouble("lat");
                item.longitude = place.getDouble("lon");
                entity.getPlaces().add(item);
            }
            return entity;
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
