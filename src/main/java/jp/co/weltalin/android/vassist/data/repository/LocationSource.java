package jp.co.weltalin.android.vassist.data.repository;

import android.location.Location;

/**
 * Each method takes a continuation and may return before a location is known.
 */
public interface LocationSource {
    public Object getCurrentLocation(i.e0.d_2<? super Location> continuation);

    public Object getLastLocation(i.e0.d_2<? super Location> continuation);
}
