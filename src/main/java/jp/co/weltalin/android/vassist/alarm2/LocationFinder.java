/*
 * Obtains the device's location for a LocationCallback, using the fused provider when Google Play
 * services are available at construction and the platform LocationManager otherwise. The
 * constructor only picks the path; onStarted begins the lookup and onFinished tears down whatever
 * was started. On the fused path, connecting leads to onConnected, which checks location settings
 * and then reports a cached fix through onLocationFound or subscribes for updates. On the platform
 * path, a last known fix goes to onLocationUpdated; otherwise updates are requested with a timeout
 * that reports failure. Updates from either source arrive in onLocationChanged.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.SettingsApi;

import jp.co.weltalin.android.vassist.callback.LocationCallback;
import jp.co.weltalin.android.vassist.callback.ServiceCallback;

/**
 * 現在地を取得するヘルパークラスです
 */
public class LocationFinder implements ServiceCallback, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener,
        LocationListener {
    /**
     * Set only when Play services were available in the constructor; locationManager is set only
     * when they were not.
     */
    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    private LocationCallback callback;
    private Location lastLocation;
    private LocationManager locationManager;
    /**
     * Armed only on the LocationManager path. When it fires, the caller gets onLocationFailed and
     * every listener and connection is released through onFinished.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            callback.onLocationFailed();
            onFinished();
        }
    };

    public LocationFinder(Context context, LocationCallback callback, LocationRequest locationRequest) {
        this.callback = callback;
        this.locationRequest = locationRequest;
        // Building the client does not connect it; nothing is requested until onStarted.
        connectClient(context);
    }

    private void connectClient(Context context) {
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        } else {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * 現在地取得時の設定を作成します。
     */
    public static LocationRequest createLocationRequest(long interval) {
        // interval goes straight to setInterval in milliseconds, while updates are accepted as
        // often as once per 1000 ms at balanced power accuracy.
        final long DEFAULT_FASTEST_INTERVAL = 1000L; // 1.0秒
        LocationRequest request = new LocationRequest();
        request.setInterval(interval); // ミリ秒
        request.setFastestInterval(DEFAULT_FASTEST_INTERVAL);
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return request;
    }

    @Override
    public void onStarted() {
        if (apiClient != null) {
            apiClient.connect();
        } else if (locationManager != null) {
            Criteria criteria = new Criteria();
            // The best enabled provider for an empty Criteria. A null result makes
            // getLastKnownLocation throw IllegalArgumentException, which the catch below turns
            // into onLocationFailed.
            String provider = locationManager.getBestProvider(criteria, true);
            try {
                Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation != null) {
                    callback.onLocationUpdated(lastKnownLocation);
                } else {
                    // Updates at most every 1000 ms or every 10 m of movement.
                    locationManager.requestLocationUpdates(provider, 1000L, 10.0F,
                            this, BackgroundExecutor.getWorkerLooper());
                    // If no update arrives within 3000 ms, timeoutTask reports failure and stops
                    // the updates.
                    BackgroundExecutor.postToWorkerDelayed(timeoutTask, 3000L);
                }
            } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
                // Cancels any pending timeout so that a failure here is not followed by a second
                // onLocationFailed from timeoutTask.
                BackgroundExecutor.removeFromWorker(timeoutTask);
                callback.onLocationFailed();
            }
        } else {
            callback.onLocationFailed();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        apiClient.connect();
    }

    @Override
    public void onFinished() {
        BackgroundExecutor.removeFromWorker(timeoutTask);
        // Disconnects only a client that is connected or still connecting; the client is never
        // connected if onStarted was not called.
        if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
            apiClient.disconnect();
        }
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (Exception e) {
                //do nothing;
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (callback != null) {
            callback.onLocationFailed();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        SettingsApi locationSettingsClient = LocationServices.SettingsApi;
        GoogleApiClient gac = apiClient;
        LocationSettingsRequest.Builder setBuilder = new LocationSettingsRequest.Builder();
        setBuilder.addLocationRequest(locationRequest);
        // Asks whether the current device settings satisfy locationRequest before any location is
        // read; the answer arrives asynchronously in the callback below.
        PendingResult<LocationSettingsResult> result = locationSettingsClient.checkLocationSettings(gac, setBuilder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                int statusCode = status.getStatusCode();
                // Only the two success codes continue; every other status, including ones that
                // would need the user to change settings, ends with onLocationFailed.
                switch (statusCode) {
                    case -1: // success from cache
                    case 0: { // success
                        try {
                            FusedLocationProviderApi locationApi = LocationServices.FusedLocationApi;
                            lastLocation = locationApi.getLastLocation(apiClient);
                            if (lastLocation != null) {
                                callback.onLocationFound(lastLocation);
                            } else {
                                // No cached fix exists, so this subscribes with locationRequest.
                                // Results come to onLocationChanged, and no timeout is armed on
                                // this path.
                                locationApi.requestLocationUpdates(apiClient, locationRequest, LocationFinder.this);
                            }
                        } catch (SecurityException | IllegalStateException e) {
                            callback.onLocationFailed();
                        }
                        break;
                    }
                    default:
                        callback.onLocationFailed();
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first update cancels the timeout, and later updates keep being forwarded until
        // onFinished removes the listener. This single method serves both the fused and the
        // platform listener interfaces.
        BackgroundExecutor.removeFromWorker(timeoutTask);
        if (callback != null) {
            callback.onLocationUpdated(location);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
        // The provider in use went away, so the lookup fails and all listeners are released.
        if (callback != null) {
            callback.onLocationFailed();
        }
        onFinished();
    }
}
