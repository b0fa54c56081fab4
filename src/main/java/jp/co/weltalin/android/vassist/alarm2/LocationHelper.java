/*
 * Finds the device's current position once, looks up an address for it through
 * ReverseGeocodeRequest, and shows and reports the result. requestLocation picks the best enabled
 * provider and confirms with the user when needed. startLocationUpdates then shows a loading
 * dialog, arms a 15-second timeout, and listens through the fused Google API client when Play
 * services is present or through LocationManager otherwise. The first fix from either source goes
 * to reverseGeocode, whose onSuccess callback parses the reply, shows it in a dialog and hands the
 * item to the LocationResultListener. stopLocating(true) is the reset used on error, cancel and
 * timeout paths: it drops listeners, cancels a pending lookup, clears locationReceived and closes
 * dialogs. Dialogs go through the FragmentManager when one was given and are plain Android dialogs
 * otherwise.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.List;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.download.FeatureParser;
import jp.co.weltalin.android.vassist.download.GeoCoordinate;
import jp.co.weltalin.android.vassist.download.GeoItem;
import jp.co.weltalin.android.vassist.download.GeoResult;
import jp.co.weltalin.android.vassist.download.ReverseGeocodeRequest;
import jp.co.weltalin.android.vassist.dialog.ConfigurableDialogFragment;
import jp.co.weltalin.android.vassist.dialog.ProgressDialog2;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;

public class LocationHelper implements LocationListener, ReverseGeocodeRequest.ReverseGeocodeCallback {
    /**
     * Receives the address item after onSuccess has replaced its value and type with the converted
     * latitude and longitude strings. setResultListener must be called before a lookup succeeds,
     * because onSuccess calls the listener without a null check.
     */
    public interface LocationResultListener {
        void onLocationResult(GeoItem result);
    }
    private static final String TAG = LocationHelper.class.getSimpleName();
    private Context context;
    private FragmentManager fragmentManager;
    private DialogInterface.OnClickListener clickListener;
    private LocationResultListener resultListener;
    /**
     * Set only in requestLocation; while it is null, requestManagerUpdates and the removal in
     * stopLocating do nothing.
     */
    private LocationManager locationManager = null;
    /**
     * Null when Play services was not available at construction, which sends startLocationUpdates
     * straight to LocationManager.
     */
    private GoogleApiClient apiClient;
    /**
     * Once true, requestLocation skips the confirmation dialog; nothing in this class sets it back
     * to false.
     */
    private boolean permissionGranted = false;
    private ProgressDialog progressDialog = null;
    private ProgressDialog2 loadingDialogFragment = null;
    /**
     * Handle returned by buildUrl for the request in flight, used by stopLocating(true) to cancel
     * it; null when no lookup is pending.
     */
    private String locationJson = null;
    /**
     * Set when a fix has been handed to reverseGeocode; both location listeners ignore later fixes
     * until stopLocating(true) clears it.
     */
    private boolean locationReceived = false;
    /**
     * Coordinate of the fix sent for lookup, used by onSuccess when the returned item lacks value
     * or type; cleared after a success.
     */
    private GeoCoordinate lastLocation = null;

    /**
     * The {LOCATION} placeholder is filled in by showResult.
     */
    private String homeLocationMessage = "自宅住所を「{LOCATION}」に設定しました。";
    private String gpsConfirmMessage = "現在地を設定するために、位置情報サービスを利用します。\nよろしいですか？";

    private ConnectionCallbacks connectionCallbacks = new ConnectionCallbacks();

    /**
     * The provider is saved before connect so the SecurityException path can request
     * LocationManager updates with it.
     */
    private class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
        public String provider;

        /**
         * On connection, asks for fused updates every 5000 ms at high accuracy and re-arms the
         * 15000 ms timeout, so the full window counts from connection rather than from
         * startLocating. A SecurityException here falls back to LocationManager with the provider
         * saved before connect.
         */
        @Override
        public void onConnected(Bundle bundle) {
            try {
                LocationRequest locationRequest = LocationRequest.create();
                locationRequest.setInterval(5000);
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, locationCallback);
                timeoutHandler.removeMessages(0);
                timeoutHandler.sendEmptyMessageDelayed(0, 15000);
            } catch (SecurityException e) {
                requestManagerUpdates(provider);
            }
        }

        /**
         * A suspended client reconnects itself, and onConnected then requests updates again.
         */
        @Override
        public void onConnectionSuspended(int i) {
            apiClient.connect();
        }
    };

    /**
     * Only the first fused update after a reset starts a reverse geocode.
     */
    private com.google.android.gms.location.LocationListener locationCallback = new com.google.android.gms.location.LocationListener() {
        // Unlike the LocationManager path, the fused client stays connected after the first fix
        // until a stopLocating call disconnects it. Later fixes hit the locationReceived check and
        // are dropped.
        @Override
        public void onLocationChanged(Location location) {
            if(locationReceived) {
                return;
            }
            reverseGeocode(location);
        }
    };

    /**
     * A failed connection ends the attempt quietly: listeners stop and dialogs close, but no error
     * dialog is shown.
     */
    private GoogleApiClient.OnConnectionFailedListener connectionListener = new GoogleApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            stopLocating(true);
        }
    };

    /**
     * Message 0 is the only timeout. It is sent 15000 ms ahead and removed by dismissDialogs; when
     * it fires, the attempt is abandoned with the communication error dialog. The no-argument
     * Handler binds to the constructing thread's Looper, so the helper must be built on a looper
     * thread such as the main thread.
     */
    private final Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopLocating(true);
            showCommError();
        }
    };

    /**
     * Keeps the caller's context, the optional FragmentManager and the click listener later given
     * to the result dialog. The API client is built here but not connected.
     */
    public LocationHelper(Context activityContext, FragmentManager fm, DialogInterface.OnClickListener listener) {
        context = activityContext;
        fragmentManager = fm;
        clickListener = listener;
        if(com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
            builder.addConnectionCallbacks(connectionCallbacks);
            builder.addOnConnectionFailedListener(connectionListener);
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
        }
    }

    private void showLoadingDialog() {
        // With a FragmentManager, the spinner is a ProgressDialog2 fragment tagged get_location,
        // and the tag check keeps repeated starts from adding a second copy.
        if(fragmentManager != null) {
            if(!TalkUtils.isDialogShown(fragmentManager, "get_location")) {
                loadingDialogFragment = new ProgressDialog2();
                Bundle bundle = new Bundle();
                bundle.putString("key_title_string", "位置情報サービス");
                bundle.putString("key_spinner_string", "位置情報を取得しています…");
                bundle.putInt("key_progress_style", ProgressDialog.STYLE_SPINNER);

                bundle.putInt("key_icon_id", 0);
                bundle.putInt("key_negative_id", R.string.talk_cancel);

                loadingDialogFragment.setArguments(bundle);
                // Both the cancel button and a back-press cancel run stopLocating(true), which
                // also dismisses this dialog and removes the timeout.
                loadingDialogFragment.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_NEGATIVE) {
                            stopLocating(true);
                        }
                    }
                });
                loadingDialogFragment.setCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        stopLocating(true);
                    }
                });

                loadingDialogFragment.setCancelable(true);
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.add(loadingDialogFragment, "get_location");
                // Allows the commit after the activity has saved its state, instead of throwing.
                trans.commitAllowingStateLoss();
            }
        } else {
            // Without a FragmentManager, a plain ProgressDialog is kept in progressDialog so
            // dismissDialogs can close it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("位置情報を取得しています…");
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getString(R.string.talk_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopLocating(true);
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopLocating(true);
                }
            });
            progressDialog.show();
        }
    }

    /**
     * Any parse exception leaves geoData null and is treated like an empty reply: stop, then show
     * the communication error. Only the first item of the reply is used.
     */
    @Override
    public void onSuccess(int units, String tag, byte[] data) {
        GeoResult geoData = null;
        try {
            geoData = FeatureParser.parseBytes(data);
        } catch (Exception e) {
        }
        if (geoData == null) {
            stopLocating(true);
            showCommError();
            return;
        }
        List<GeoItem> featureItems = geoData.getItems();
        if (featureItems != null && featureItems.size() > 0) {
            GeoItem feature = featureItems.get(0);
            if (feature == null) {
                stopLocating(true);
                showCommError();
                return;
            } else {
                String latitude, longitude;
                // Here value is read as the latitude and type as the longitude, and the
                // GeoCoordinate built with Datum.WGS84 then supplies tokyoLatitude and
                // tokyoLongitude. Without both fields the fix saved by reverseGeocode is used
                // instead, and if no fix was saved the attempt fails.
                if (feature.type != null && feature.value != null) {
                    Double deviceLat = Double.parseDouble(feature.value);
                    Double deviceLon = Double.parseDouble(feature.type);

                    // 緯度経度の単位とdatumを指定して緯度経度を作成する
                    GeoCoordinate deviceLocation = new GeoCoordinate(deviceLat, deviceLon, GeoCoordinate.Datum.WGS84);
                    latitude = String.valueOf(deviceLocation.tokyoLatitude);
                    longitude = String.valueOf(deviceLocation.tokyoLongitude);
                } else {
                    if (lastLocation == null) {
                        stopLocating(true);
                        showCommError();
                        return;
                    }
                    latitude = String.valueOf(lastLocation.tokyoLatitude);
                    longitude = String.valueOf(lastLocation.tokyoLongitude);
                }

                // The converted strings overwrite the item's fields in place, so the listener
                // receives the latitude in value and the longitude in type.
                feature.value = latitude;
                feature.type = longitude;
                lastLocation = null;
                // Stopping before showResult closes the spinner and removes the timeout first, so
                // the timeout cannot fire after the result dialog appears.
                stopLocating(true);

                showResult(feature.label);
                resultListener.onLocationResult(feature);
                return;
            }
        } else {
            stopLocating(true);
            showCommError();
            return;
        }
    }

    /**
     * Lookup failures take no action here; the pending 15000 ms timeout is what ends such an
     * attempt.
     */
    @Override
    public void onFailure(int units, String tag) {
    }

    /**
     * A null address still produces the message, with the placeholder replaced by an empty string.
     * The fragment dialog receives the clickListener from the constructor, while the plain
     * fallback has no listener on its OK button.
     */
    public void showResult(String address) {
        String result;
        if(address != null) {
            result = homeLocationMessage.replace("{LOCATION}", address);
        } else {
            result = homeLocationMessage.replace("{LOCATION}", "");
        }

        if(fragmentManager != null) {
            TalkUtils.showDialog(fragmentManager, "位置情報取得結果", result, 0, "got_location", false, false, clickListener);
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("位置情報取得結果");
            alertDialogBuilder.setIcon(R.drawable.alert_aho_normal);
            alertDialogBuilder.setMessage(result);
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }
    }

    /**
     * From API 23 on, no dialog is shown and permissionGranted is set at once before updates
     * start. On earlier levels, updates start only from the dialog's accepting button.
     */
    public void confirmAndRequestLocation(final String provider) {
        if(Build.VERSION.SDK_INT >= 23) {
            permissionGranted = true;
            startLocationUpdates(provider);
        } else {
            if(fragmentManager != null) {
                if(!TalkUtils.isDialogShown(fragmentManager, "gps_confirm")) {
                    ConfigurableDialogFragment gpsConfirmFragment = new ConfigurableDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("key_title_string", "位置情報サービス");
                    bundle.putString("key_message_string", gpsConfirmMessage);
                    // In this fragment dialog the positive key carries the cancel text and the
                    // negative key the OK text, so BUTTON_NEGATIVE below is the accepting choice.
                    bundle.putInt("key_positive_id", R.string.talk_cancel);
                    bundle.putInt("key_negative_id", R.string.talk_ok);
                    gpsConfirmFragment.setArguments(bundle);
                    gpsConfirmFragment.setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == DialogInterface.BUTTON_NEGATIVE) {
                                permissionGranted = true;
                                startLocationUpdates(provider);
                            }
                        }
                    });
                    FragmentTransaction trans = fragmentManager.beginTransaction();
                    trans.add(gpsConfirmFragment, "gps_confirm");
                    trans.commitAllowingStateLoss();
                }
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("位置情報サービス");
                alertDialogBuilder.setIcon(R.drawable.alert_aho_normal);
                alertDialogBuilder.setMessage(gpsConfirmMessage);
                // The plain dialog uses the usual layout: positive OK accepts, and negative cancel
                // does nothing.
                alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        permissionGranted = true;
                        startLocationUpdates(provider);
                    }
                });
                alertDialogBuilder.setNegativeButton(R.string.talk_cancel2, null);
                alertDialogBuilder.create();
                alertDialogBuilder.show();
            }
        }
    }

    /**
     * Shown on timeout and on a failed parse or request; the fragment variant is tagged gps_error.
     */
    public void showCommError() {
        if(fragmentManager != null) {
            TalkUtils.showSimpleAlert(fragmentManager, "通信に失敗しました", "電波状況を確認のうえもう一度お試しください。\n元の画面に戻ります。", 0, "gps_error");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("通信に失敗しました");
            alertDialogBuilder.setIcon(R.drawable.alert_aho_normal);
            alertDialogBuilder.setMessage("電波状況を確認のうえもう一度お試しください。\n元の画面に戻ります。");
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }
    }

    /**
     * Shown when the system LocationManager cannot be obtained.
     */
    public void showLocationUnavailable() {
        if(fragmentManager != null) {
            TalkUtils.showSimpleAlert(fragmentManager, "位置情報サービス", "位置情報サービス機能がないか、使用できない状態になっています。", 0, "gps_no_build");
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("位置情報サービス");
            alertDialogBuilder.setIcon(R.drawable.alert_aho_normal);
            alertDialogBuilder.setMessage("位置情報サービス機能がないか、使用できない状態になっています。");
            alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }
    }

    /**
     * Shown when no provider is enabled or none was passed. As in the confirm dialog, the negative
     * button carries the settings action; it opens the system location settings and ignores a
     * missing settings screen.
     */
    public void showLocationSettings() {
        if(fragmentManager != null) {
            if(!TalkUtils.isDialogShown(fragmentManager, "gps_setting")) {
                ConfigurableDialogFragment gpsConfirmFragment = new ConfigurableDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_title_string", "位置情報サービス");
                bundle.putString("key_message_string", "位置情報サービスの設定をオンにして、現在の位置情報を利用できるようにしてください。");
                bundle.putInt("key_positive_id", R.string.talk_cancel);
                bundle.putInt("key_negative_id", R.string.talk_settings);
                gpsConfirmFragment.setArguments(bundle);
                gpsConfirmFragment.setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_NEGATIVE) {
                            try {
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            } catch (ActivityNotFoundException e) {}
                        }
                    }
                });
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.add(gpsConfirmFragment, "gps_setting");
                trans.commitAllowingStateLoss();
            }
        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle("位置情報サービス");
            alertDialogBuilder.setIcon(R.drawable.alert_aho_normal);
            alertDialogBuilder.setMessage("位置情報サービスの設定をオンにして、現在の位置情報を利用できるようにしてください。");
            alertDialogBuilder.setPositiveButton(R.string.talk_cancel, null);
            alertDialogBuilder.setNegativeButton(R.string.talk_settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } catch (ActivityNotFoundException e) {}
                }
            });
            alertDialogBuilder.create();
            alertDialogBuilder.show();
        }
    }

    /**
     * Saves the fix in lastLocation before the request runs, so onSuccess can fall back to it. If
     * execute throws, the attempt ends with the error dialog and locationReceived stays false.
     * Otherwise the result of buildUrl is kept as the cancel handle (null if buildUrl throws), and
     * locationReceived is set to block further fixes.
     */
    public void reverseGeocode(Location location) {
        ReverseGeocodeRequest request = new ReverseGeocodeRequest("YOUR_APP_ID");
        request.setCallback(LocationHelper.this);
        request.setLocation(location);
        request.formatCoordinates(1, 1);
        lastLocation = new GeoCoordinate(location);
        try {
            request.execute();
        }catch(Exception e) {
            stopLocating(true);
            showCommError();
            return;
        }
        try {
            locationJson = request.buildUrl();
        } catch (Exception e) {
            locationJson = null;
        }
        locationReceived = true;
    }

    public void setResultListener(LocationResultListener listener) {
        resultListener = listener;
    }

    /**
     * LocationManager path: the first fix stops updates with stopLocating(false), which leaves
     * locationReceived, the loading dialog and the timeout in place until the lookup answers.
     */
    @Override
    public void onLocationChanged(Location location) {
        if(locationReceived) {
            return;
        }
        stopLocating(false);
        reverseGeocode(location);
    }

    /**
     * Turning the provider off ends the attempt without an error dialog.
     */
    @Override
    public void onProviderDisabled(String provider) {
        stopLocating(true);
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extra) {
        // Only OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE abort; AVAILABLE and any other status
        // change nothing.
        switch(status) {
            case LocationProvider.OUT_OF_SERVICE:
                stopLocating(true);
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                stopLocating(true);
                break;
            case LocationProvider.AVAILABLE:
                break;
        }
    }

    /**
     * Clears any earlier dialog and timeout before showing a fresh spinner, so repeated starts
     * leave one dialog and one 15000 ms timeout.
     */
    public void startLocating() {
        dismissDialogs();
        showLoadingDialog();
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, 15000);
    }

    /**
     * getBestProvider with enabledOnly set to true returns null when every provider is off, which
     * leads to the settings prompt instead of a request.
     */
    public void requestLocation() {
        locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if(locationManager == null) {
            showLocationUnavailable();
        } else {
            String bestProvider = locationManager.getBestProvider(new Criteria(), true);
            if(bestProvider == null) {
                showLocationSettings();
            } else {
                if(!permissionGranted) {
                    confirmAndRequestLocation(bestProvider);
                } else {
                    startLocationUpdates(bestProvider);
                }
            }
        }
    }

    /**
     * The provider is stored on connectionCallbacks before connect so onConnected can fall back to
     * LocationManager with it. When apiClient is null, the LocationManager request is made
     * directly.
     */
    public void startLocationUpdates(String provider) {
        if(provider == null) {
            showLocationSettings();
            return;
        }
        startLocating();
        if(apiClient != null) {
            connectionCallbacks.provider = provider;
            apiClient.connect();
            return;
        }

        requestManagerUpdates(provider);
    }

    private void requestManagerUpdates(String provider) {
        if(locationManager != null) {
            try {
                // Asks for a minimum of 10 ms and 10 m between updates. A SecurityException is
                // dropped, leaving only the timeout to end the attempt with the error dialog.
                locationManager.requestLocationUpdates(provider, 10, 10, (android.location.LocationListener) LocationHelper.this);
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * With false, this only detaches both location sources, as after a first fix. With true, it
     * also cancels the pending lookup by its locationJson handle, clears locationReceived so a new
     * fix is accepted, and closes the dialogs and timeout.
     */
    public void stopLocating(boolean resetFlag) {
        if(locationManager != null) {
            try {
                locationManager.removeUpdates((android.location.LocationListener) LocationHelper.this);
            } catch (SecurityException e) {
            }
        }
        if(apiClient != null) {
            try {
                // Disconnects only when a connection exists or is underway; exceptions from the
                // client are ignored.
                if(apiClient.isConnected() || apiClient.isConnecting()) {
                    apiClient.disconnect();
                }
            }catch(Exception e) {}
        }
        if (resetFlag) {
            if (locationJson != null) {
                ReverseGeocodeRequest request = new ReverseGeocodeRequest("YOUR_APP_ID");
                request.cancel(locationJson);
                locationJson = null;
            }
            locationReceived = false;
            dismissDialogs();
        }
    }

    /**
     * Removes the timeout and closes whichever spinner was shown, nulling the fields so a second
     * call does nothing. Result and error dialogs are left alone.
     */
    public void dismissDialogs() {
        timeoutHandler.removeMessages(0);
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(loadingDialogFragment != null) {
            loadingDialogFragment.dismissAllowingStateLoss();
            loadingDialogFragment = null;
        }
    }
}
