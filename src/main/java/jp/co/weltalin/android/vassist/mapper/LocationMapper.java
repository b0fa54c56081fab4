/*
 * Converts an Android Location into LocationData and falls back to a default value when no
 * location is given.
 */
package jp.co.weltalin.android.vassist.mapper;

import android.location.Location;

import jp.co.weltalin.android.vassist.domain.model.LocationData;

/**
 * 地理マッパー.
 */
public final class LocationMapper {
    /**
     * 位置情報を地理情報クラスへ変換. 位置情報がない場合は既定値の地理情報を返す.
     *
     * @param location 位置情報
     * @return 地理情報
     */
    public final LocationData toGeoPoint(final Location location) {
        // A present location keeps only its latitude and longitude. null gives (0.0, 0.0) with the
        // extra arguments 3 and null.
        return location != null
                ? new LocationData(location.getLatitude(), location.getLongitude())
                : new LocationData(0.0, 0.0, 3, null);
    }
}
