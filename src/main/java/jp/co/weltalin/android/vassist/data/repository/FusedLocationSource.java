/*
 * Gives coroutine callers the device location through the fused location provider. Each method
 * wraps the caller's continuation in a SafeContinuation and starts a provider call whose callback
 * resumes it. It then returns either the location already delivered or the suspension marker.
 * getCurrentLocation asks for a single update through LocationUpdateCallback, which uses getClient
 * to cancel its own updates; getLastLocation reads the cached fix through LastLocationCallback.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public final class FusedLocationSource implements LocationSource {
    private final FusedLocationProviderClient fusedClient;

    public FusedLocationSource(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(client, "LocationServices.getFuse\u2026onProviderClient(context)");
        this.fusedClient = client;
    }

    /**
     * Static accessor that lets LocationUpdateCallback unregister itself from this instance's
     * client.
     */
    public static final FusedLocationProviderClient getClient(FusedLocationSource fusedLocationSource) {
        return fusedLocationSource.fusedClient;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public Object getCurrentLocation(kotlin.coroutines.Continuation<? super Location> continuation) {
        kotlin.coroutines.SafeContinuation safeContinuation = new kotlin.coroutines.SafeContinuation<>(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation));
        LocationRequest request = LocationRequest.create();
        // Values are in milliseconds: 10 s normal interval and 5 s fastest interval.
        request.setInterval(10000L);
        request.setFastestInterval(5000L);
        // Only one update is requested, and the callback also unregisters itself after the first
        // result or when location is reported unavailable.
        request.setNumUpdates(1);
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // the callback resumes the continuation with the first result
        LocationUpdateCallback locationUpdateCallback = new LocationUpdateCallback(safeContinuation, this);
        // Callbacks are posted to the main looper, so the continuation is resumed on the main
        // thread.
        this.fusedClient.requestLocationUpdates(request, locationUpdateCallback, Looper.getMainLooper());
        // getOrThrow returns the location if the callback has already resumed, and otherwise the
        // suspended marker, which makes the calling coroutine wait for the later resume.
        Object result = safeContinuation.getOrThrow();
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public Object getLastLocation(kotlin.coroutines.Continuation<? super Location> continuation) {
        kotlin.coroutines.SafeContinuation safeContinuation = new kotlin.coroutines.SafeContinuation<>(kotlin.coroutines.intrinsics.IntrinsicsKt.intercepted(continuation));
        // The listener resumes with the task's value, which can be null when the provider has no
        // cached fix.
        this.fusedClient.getLastLocation().addOnSuccessListener(new LastLocationCallback<>(safeContinuation));
        Object result = safeContinuation.getOrThrow();
        if (result == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            kotlin.coroutines.jvm.internal.DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result;
    }
}
