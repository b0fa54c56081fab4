/*
 * Coroutine-style location lookups; each method returns a Location result or the suspension
 * marker.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.location.Location;

public interface LocationSource {
    public Object getCurrentLocation(kotlin.coroutines.Continuation<? super Location> continuation);

    public Object getLastLocation(kotlin.coroutines.Continuation<? super Location> continuation);
}
