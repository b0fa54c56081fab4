package jp.co.weltalin.android.vassist.data.repository;

import android.location.Address;

import java.util.List;

import jp.co.weltalin.android.vassist.data.entity.PlaceListEntity;

/**
 * Address to coordinates through the platform Geocoder. Returns null when the lookup fails.
 */
public class GeocodeRepository {

    public PlaceListEntity geocode(String address) {
        return toEntity(LocalSearchRepository.lookup(address));
    }

    static PlaceListEntity toEntity(List<Address> addresses) {
        if (addresses == null) {
            return null;
        }
        PlaceListEntity entity = new PlaceListEntity();
        for (Address address : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) {
                continue;
            }
            PlaceListEntity.PlaceItem item = new PlaceListEntity.PlaceItem();
            item.name = address.getFeatureName();
            item.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
            item.latitude = address.getLatitude();
            item.longitude = address.getLongitude();
            entity.getPlaces().add(item);
        }
        return entity;
    }
}
