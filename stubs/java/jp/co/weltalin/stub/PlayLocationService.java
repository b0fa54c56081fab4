// Stand-in: takes the part of the Play services app's geofencing and fused location services,
// which these machines lack (the library's GeofencingClient and FusedLocationProviderClient only
// talk to that app). It keeps the geofences it is given and, when the position set with
// setPosition enters or leaves one, sends that geofence's PendingIntent with the transition and
// the position, as the service does. The same position is the last location it answers and the
// update it hands each location callback (at once, and at each later move). Tests hand it to the
// app as LocationServices.getGeofencingClient and getFusedLocationProviderClient.
package jp.co.weltalin.stub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class PlayLocationService implements GeofencingClient, FusedLocationProviderClient {

    /** Extras of a transition intent, as GeofencingEvent.fromIntent reads them. */
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    static final String EXTRA_GEOFENCES = "com.google.android.location.intent.extra.geofence_list";

    private static final PlayLocationService INSTANCE = new PlayLocationService();

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        boolean inside;

        Fence(Geofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
        }
    }

    private final List<Fence> fences = new ArrayList<>();
    /** The location callbacks asking for updates, with the looper each is called on. */
    private final Map<LocationCallback, Looper> callbacks = new LinkedHashMap<>();
    /** The device's position, null until one is set. */
    private Location position;

    private PlayLocationService() {
    }

    public static PlayLocationService getInstance() {
        return INSTANCE;
    }

    /** Forgets every geofence, location callback and the position (a new device). */
    public synchronized void reset() {
        fences.clear();
        callbacks.clear();
        position = null;
    }

    /** The geofences registered now, oldest first. */
    public synchronized List<Geofence> getGeofences() {
        List<Geofence> list = new ArrayList<>();
        for (Fence fence : fences) {
            list.add(fence.geofence);
        }
        return list;
    }

    /** A geofence of the same request id replaces the older one. */
    @Override
    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        for (Geofence geofence : request.getGeofences()) {
            remove(geofence.getRequestId(), null);
            fences.add(new Fence(geofence, intent));
        }
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Void> removeGeofences(PendingIntent intent) {
        remove(null, intent);
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Void> removeGeofences(List<String> requestIds) {
        for (String id : requestIds) {
            remove(id, null);
        }
        return Tasks.forResult(null);
    }

    private void remove(String requestId, PendingIntent intent) {
        for (Iterator<Fence> it = fences.iterator(); it.hasNext(); ) {
            Fence fence = it.next();
            if (fence.geofence.getRequestId().equals(requestId) || fence.intent.equals(intent)) {
                it.remove();
            }
        }
    }

    @Override
    public synchronized Task<Location> getLastLocation() {
        return Tasks.forResult(position);
    }

    @Override
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        callbacks.put(callback, looper);
        if (position != null) {
            deliver(callback, looper, position);
        }
        return Tasks.forResult(null);
    }

    @Override
    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
        return Tasks.forResult(null);
    }

    /** Hands the position to the callback on its looper, unless it stopped asking meanwhile. */
    private void deliver(LocationCallback callback, Looper looper, Location location) {
        new Handler(looper).post(() -> {
            synchronized (this) {
                if (!callbacks.containsKey(callback)) {
                    return;
                }
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        });
    }

    /**
     * Moves the device: each geofence that the position enters or leaves, and that watches that
     * transition, gets its intent sent, and each location callback gets the position.
     */
    public void setPosition(Context context, double latitude, double longitude) {
        Location position = new Location("fused");
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setTime(System.currentTimeMillis());
        List<Intent> fills = new ArrayList<>();
        List<PendingIntent> targets = new ArrayList<>();
        synchronized (this) {
            this.position = position;
            for (Map.Entry<LocationCallback, Looper> entry : callbacks.entrySet()) {
                deliver(entry.getKey(), entry.getValue(), position);
            }
            for (Fence fence : fences) {
                float[] distance = new float[1];
                Location.distanceBetween(latitude, longitude,
                        fence.geofence.getLatitude(), fence.geofence.getLongitude(), distance);
                boolean inside = distance[0] <= fence.geofence.getRadius();
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                if (inside != fence.inside && (fence.geofence.getTransitionTypes() & transition) != 0) {
                    fills.add(new Intent()
                            .putExtra(EXTRA_TRANSITION, transition)
                            .putExtra(EXTRA_GEOFENCES, parcelled(fence.geofence))
                            .putExtra(EXTRA_LOCATION, position));
                    targets.add(fence.intent);
                }
                fence.inside = inside;
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            try {
                targets.get(i).send(context, 0, fills.get(i));
            } catch (PendingIntent.CanceledException e) {
                // the app withdrew it: nothing to deliver
            }
        }
    }

    /** The triggering geofences travel as parcelled bytes, one entry each. */
    private static ArrayList<byte[]> parcelled(Geofence geofence) {
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(parcel.marshall());
        parcel.recycle();
        return list;
    }

    // The app makes none of the calls below, and the stand-in serves none of them.

    @Override
    public Task<Void> flushLocations() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Location> getCurrentLocation(int priority, CancellationToken token) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Location> getLastLocation(LastLocationRequest request) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<LocationAvailability> getLocationAvailability() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> removeLocationUpdates(PendingIntent intent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> setMockLocation(Location location) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Task<Void> setMockMode(boolean mode) {
        throw new UnsupportedOperationException();
    }

    /** The client is handed in directly, not through the API manager, so it has no API key. */
    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        return null;
    }
}
