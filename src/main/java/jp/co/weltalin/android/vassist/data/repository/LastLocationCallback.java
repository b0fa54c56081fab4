/*
 * Success listener that resumes a waiting continuation with the location from a last-location
 * task; that location may be null.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.location.Location;

final class LastLocationCallback<TResult> implements com.google.android.gms.tasks.OnSuccessListener<Location> {
    final kotlin.coroutines.Continuation continuation;

    @Override
    public final void onSuccess(Location location) {
        this.continuation.resumeWith(location);
    }

    LastLocationCallback(kotlin.coroutines.Continuation continuation) {
        this.continuation = continuation;
    }
}
