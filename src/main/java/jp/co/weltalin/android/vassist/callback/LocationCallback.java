/*
 * Receives a first location fix, later location updates, or a failure signal.
 */
package jp.co.weltalin.android.vassist.callback;

import android.location.Location;

public interface LocationCallback {
    void onLocationFound(Location location);
    void onLocationUpdated(Location location);
    void onLocationFailed();
}
