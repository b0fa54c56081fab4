// Stand-in: takes the part of the Play services app's geofencing service, which these machines
// lack (the library's GeofencingClient only talks to that app). It keeps the geofences it is
// given and, when the position set with setPosition enters or leaves one, sends that geofence's
// PendingIntent with the transition and the position, as the service does. Tests hand it to the
// app as LocationServices.getGeofencingClient.
package jp.co.weltalin.stub;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PlayLocationService implements GeofencingClient {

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

    private PlayLocationService() {
    }

    public static PlayLocationService getInstance() {
        return INSTANCE;
    }

    /** Forgets every geofence (a new device). */
    public synchronized void reset() {
        fences.clear();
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

    /**
     * Moves the device: each geofence that the position enters or leaves, and that watches that
     * transition, gets its intent sent.
     */
    public void setPosition(Context context, double latitude, double longitude) {
        Location position = new Location("fused");
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        position.setTime(System.currentTimeMillis());
        List<Intent> fills = new ArrayList<>();
        List<PendingIntent> targets = new ArrayList<>();
        synchronized (this) {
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

    /** The client is handed in directly, not through the API manager, so it has no API key. */
    @Override
    public ApiKey<Api.ApiOptions.NoOptions> getApiKey() {
        return null;
    }
}
