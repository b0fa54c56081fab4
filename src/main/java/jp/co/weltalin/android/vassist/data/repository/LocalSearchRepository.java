package jp.co.weltalin.android.vassist.data.repository;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;

/**
 * Place search by name through the platform Geocoder (the app's place-search server is not in
 * the tree). Returns null when the search fails.
 */
public class LocalSearchRepository {
    private static final int MAX_RESULTS = 10;

    /**
     * A place id search. The platform search has no place ids, so a cid is searched as a name.
     */
    public PlaceListEntity searchWithCid(String cid) {
        return search(cid);
    }

    public PlaceListEntity search(String query) {
        return GeocodeRepository.toEntity(lookup(query));
    }

    static List<Address> lookup(String query) {
        if (query == null || query.isEmpty() || !Geocoder.isPresent()) {
            return null;
        }
        try {
            return new Geocoder(CommonApplication.getInstance(), Locale.JAPAN).getFromLocationName(query, MAX_RESULTS);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
