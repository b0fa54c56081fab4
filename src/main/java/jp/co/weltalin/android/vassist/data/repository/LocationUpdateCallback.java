/*
 * Completes a single getCurrentLocation request of FusedLocationSource. The first result, or a
 * report that location is unavailable, resumes the stored continuation and unregisters this
 * callback through the source's client.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

public final class LocationUpdateCallback extends LocationCallback {

    final FusedLocationSource source;

    final kotlin.coroutines.Continuation continuation;

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        if (locationAvailability == null || !locationAvailability.isLocationAvailable()) {
            // When location is unavailable, the caller is resumed with null instead of an error.
            this.continuation.resumeWith(null);
            FusedLocationSource.getClient(this.source).removeLocationUpdates(this);
        }
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // A null result also resumes with null; otherwise the most recent location in the batch is
        // passed on.
        this.continuation.resumeWith(locationResult != null ? locationResult.getLastLocation() : null);
        FusedLocationSource.getClient(this.source).removeLocationUpdates(this);
    }

    LocationUpdateCallback(kotlin.coroutines.Continuation continuation, FusedLocationSource fusedLocationSource) {
        this.continuation = continuation;
        this.source = fusedLocationSource;
    }
}
