package jp.co.weltalin.android.vassist.data.repository;

import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;

/**
 * Address to coordinates on the geocoding server (the place-search server's, so the same debug
 * setting points it at this machine). Returns null when the lookup fails.
 */
public class GeocodeRepository {
    private static final String GEOCODE_URL = "https://map.example/geocode";

    public PlaceListEntity geocode(String address) {
        return LocalSearchRepository.fetch(GEOCODE_URL, "query", address);
    }
}
