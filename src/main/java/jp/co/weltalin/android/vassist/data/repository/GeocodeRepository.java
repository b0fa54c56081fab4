package jp.co.weltalin.android.vassist.data.repository;

import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;

/**
 * Address to coordinates on the map API's geocoder; the answer has the local search's shape.
 * Returns null when the lookup fails.
 */
public class GeocodeRepository {
    private static final String GEOCODE_URL = "https://map-api.example/v1/geocoder?output=json&appid=YOUR_APP_ID";

    public PlaceListEntity geocode(String address) {
        return LocalSearchRepository.fetch(GEOCODE_URL + "&query=" + LocalSearchRepository.encode(address));
    }
}
