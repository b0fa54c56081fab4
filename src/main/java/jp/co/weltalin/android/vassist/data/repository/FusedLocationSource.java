package jp.co.weltalin.android.vassist.data.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Gets a location from the fused provider and resumes the given continuation with it.
 */
public final class FusedLocationSource implements LocationSource {
    private final FusedLocationProviderClient fusedClient;

    public FusedLocationSource(Context context) {
        i.h0.d.q.e(context, "context");
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        i.h0.d.q.d(client, "LocationServices.getFuse\u2026onProviderClient(context)");
        this.fusedClient = client;
    }

    /**
     * Lets LocationUpdateCallback remove itself from the client.
     */
    public static final FusedLocationProviderClient access$getClient$p(FusedLocationSource fusedLocationSource) {
        return fusedLocationSource.fusedClient;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public Object getCurrentLocation(i.e0.d_2<? super Location> continuation) {
        i.e0.i_2 safeContinuation = new i.e0.i_2<>(i.e0.j.b_2.b(continuation));
        LocationRequest request = LocationRequest.f();
        request.l(10000L);
        request.h(5000L);
        request.m(1);
        request.p(102);
        // the callback resumes the continuation with the first result
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback(safeContinuation, this);
        // Updates arrive on the main looper. The callback removes itself after its first result or
        // availability event.
        this.fusedClient.requestLocationUpdates(request, locationUpdateCallback, Looper.getMainLooper());
        Object result = safeContinuation.b();
        if (result == i.e0.j.b_2.c()) {
            i.e0.k.a.h_2.c(continuation);
        }
        return result;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public Object getLastLocation(i.e0.d_2<? super Location> continuation) {
        i.e0.i_2 safeContinuation = new i.e0.i_2<>(i.e0.j.b_2.b(continuation));
        // The task's location goes to LastLocationCallback, which resumes the continuation with
        // it.
        this.fusedClient.u().e(new LastLocationCallback<>(safeContinuation));
        Object result = safeContinuation.b();
        if (result == i.e0.j.b_2.c()) {
            i.e0.k.a.h_2.c(continuation);
        }
        return result;
    }
}
