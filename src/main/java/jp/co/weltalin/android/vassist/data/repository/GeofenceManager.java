package jp.co.weltalin.android.vassist.data.repository;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.domain.model.Place2;
import jp.co.weltalin.android.vassist.presentation.model.service.GeofenceTransitionsIntentService;

/**
 * Registers and removes one geofence per place through the geofencing client. The overridden
 * callbacks all have empty bodies.
 */
public class GeofenceManager extends Object implements com.google.android.gms.common.api.f_2.b_2, com.google.android.gms.common.api.f_2.c_2, com.google.android.gms.common.api.k_2<Status>{
    private static final String TAG = "k";
    private GeofencingClient geofencingClient;
    /**
     * Set before the constructor body runs, so the CommonApplication instance must exist before
     * any GeofenceManager is created.
     */
    private Context context = CommonApplication.getInstance().getApplicationContext();

    public GeofenceManager() {
        this.geofencingClient = LocationServices.b(this.context);
    }

    @Override
    public void a(Status status) {
    }

    /**
     * Works on a new thread and returns at once. The caller learns nothing about success or
     * failure.
     */
    public void addGeofence(final Place2 place) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geofences can only be registered with the fine location permission
                if (androidx.core.a.a.a(CommonApplication.getInstance().getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
                    // Without the permission, nothing is registered and no callback fires.
                    return;
                }
                GeofenceManager.this.geofencingClient.addGeofences(GeofenceManager.this.buildGeofencingRequest(GeofenceManager.this.buildGeofence(place), place.transitionTypes), GeofenceManager.this.createPendingIntent(place)).c(new e.b.a.c.h.d_2() {
                    @Override
                    public void a(Exception exception) {
                        String str = GeofenceManager.TAG;
                    }
                });
            }
        }).start();
    }

    @Override
    public void c(int cause) {
    }

    @Override
    public void g(ConnectionResult connectionResult) {
    }

    @Override
    public void j(Bundle bundle) {
    }

    public void removeGeofence(final Place2 place) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes by pending intent. createPendingIntent must give an equal intent (same
                // component and type) for the matching geofence to go.
                GeofenceManager.this.geofencingClient.removeGeofences(GeofenceManager.this.createPendingIntent(place)).a(new e.b.a.c.h.c_2() {
                    @Override
                    public void a(e.b.a.c.h.g_2 task) {
                        String str = GeofenceManager.TAG;
                        String str2 = "onResult: " + task.j();
                    }
                });
            }
        }).start();
    }

    private Geofence buildGeofence(final Place2 place) {
        Geofence.Builder builder = new Geofence.Builder();
        // The place id becomes the geofence request id.
        builder.d(place.id);
        builder.b(place.latitude, place.longitude, place.radius);
        // expires after 12 hours
        builder.c(43200000L);
        builder.e(place.transitionTypes);
        return builder.a();
    }

    private GeofencingRequest buildGeofencingRequest(Geofence geofence, int transitionTypes) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.a(geofence);
        return builder.b();
    }

    private PendingIntent createPendingIntent(final Place2 place) {
        Intent intent = new Intent(this.context, GeofenceTransitionsIntentService.class);
        // Long.valueOf throws NumberFormatException unless place.id is a decimal number, so ids
        // must be numeric strings.
        intent.putExtra("intent_key_notification_id", Long.valueOf(place.id));
        // An empty or null title is replaced by a fixed placeholder.
        intent.putExtra("intent_key_notification_title", TextUtils.isEmpty(place.title) ? "タイトルなし" : place.title);
        intent.putExtra("intent_key_notification_content", place.content);
        // the type keeps the pending intents of different places apart
        intent.setType(place.id);
        // Request code 0 is shared by all places, so only the type tells them apart. 134217728
        // equals FLAG_UPDATE_CURRENT, so a later call for the same id replaces the extras.
        return PendingIntent.getService(this.context, 0, intent, 134217728);
    }
}
