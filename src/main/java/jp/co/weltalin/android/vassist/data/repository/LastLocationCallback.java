package jp.co.weltalin.android.vassist.data.repository;

import android.location.Location;

/**
 * Resumes the continuation with the location as delivered, null included.
 */
final class LastLocationCallback<TResult> implements e.b.a.c.h.e_2<Location> {
    final i.e0.d_2 continuation;

    @Override
    public final void a(Location location) {
        this.continuation.i(location);
    }

    LastLocationCallback(i.e0.d_2 continuation) {
        this.continuation = continuation;
    }
}
