/*
 * Registers and removes one circular geofence per Place2 with the Play services geofencing client,
 * starting a new background thread for each call. A geofence is built from the place's id,
 * coordinates and radius. Its transitions go to GeofenceTransitionsIntentService through a
 * PendingIntent that carries the place's id, label and address as notification extras. Removal
 * builds that PendingIntent again for the same place, so the add and remove paths must produce
 * equal intents. The connection and result callbacks are empty.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.domain.model.Place2;
import jp.co.weltalin.android.vassist.presentation.model.service.GeofenceTransitionsIntentService;

public class GeofenceManager extends Object implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.common.api.ResultCallback<Status>{
    private static final String TAG = "k";
    private GeofencingClient geofencingClient;
    /**
     * Application context taken when the object is built; field initializers run before the
     * constructor body, so the client below receives it.
     */
    private Context context = CommonApplication.getInstance().getApplicationContext();

    public GeofenceManager() {
        this.geofencingClient = LocationServices.getGeofencingClient(this.context);
    }

    @Override
    public void onResult(Status status) {
    }

    public void addGeofence(final Place2 place) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geofences can only be registered with the fine location permission
                if (androidx.core.content.ContextCompat.checkSelfPermission(CommonApplication.getInstance().getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The request holds just this one geofence, and a failure is only logged with the
                // place id, with no retry.
                GeofenceManager.this.geofencingClient.addGeofences(GeofenceManager.this.buildGeofencingRequest(GeofenceManager.this.buildGeofence(place), place.precision), GeofenceManager.this.createPendingIntent(place)).addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        String str = GeofenceManager.TAG;
                        Log.w(str, "addGeofences failed for place " + place.id, exception);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    public void removeGeofence(final Place2 place) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes the geofences registered under a PendingIntent equal to the one built
                // here, so it matches only places whose id yields the same intent type.
                GeofenceManager.this.geofencingClient.removeGeofences(GeofenceManager.this.createPendingIntent(place)).addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task task) {
                        String str = GeofenceManager.TAG;
                        String str2 = "onResult: " + task.isSuccessful();
                    }
                });
            }
        }).start();
    }

    private Geofence buildGeofence(final Place2 place) {
        // Builds a circle of place.radius meters around the place's coordinates, with the place id
        // as the request id.
        Geofence.Builder builder = new Geofence.Builder();
        builder.setRequestId(place.id);
        builder.setCircularRegion(place.latitude, place.longitude, place.radius);
        // expires after 12 hours
        builder.setExpirationDuration(43200000L);
        // Transition flags come from place.precision and are passed unchanged.
        builder.setTransitionTypes(place.precision);
        return builder.build();
    }

    private GeofencingRequest buildGeofencingRequest(Geofence geofence, int transitionTypes) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.addGeofence(geofence);
        return builder.build();
    }

    private PendingIntent createPendingIntent(final Place2 place) {
        Intent intent = new Intent(this.context, GeofenceTransitionsIntentService.class);
        // Long.valueOf parses the id, so a non-numeric id throws NumberFormatException here, and
        // the add or remove thread fails before it reaches the client.
        intent.putExtra("intent_key_notification_id", Long.valueOf(place.id));
        // A null or empty label is replaced with a fixed fallback title.
        intent.putExtra("intent_key_notification_title", TextUtils.isEmpty(place.label) ? "タイトルなし" : place.label);
        intent.putExtra("intent_key_notification_content", place.address);
        // the type keeps the pending intents of different places apart
        intent.setType(place.id);
        // Request code 0 is shared by all places, so only the type tells them apart.
        // FLAG_UPDATE_CURRENT makes a later call for the same id replace the extras.
        return PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
