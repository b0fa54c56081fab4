package jp.co.weltalin.android.vassist.alarm2;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;

import jp.co.weltalin.android.common.SettingsStore;
import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarmcheck.IntentHelper;
import jp.co.weltalin.android.vassist.dialog.ErrorDialog;
import jp.co.weltalin.android.vassist.dialog.LocationSettingsDialog;
import jp.co.weltalin.android.vassist.dialog.OverlayPermissionDialogFragment;
import jp.co.weltalin.android.vassist.dialog.PlayServicesDialog;
import jp.co.weltalin.android.vassist.presentation.view.activity.MainTalkActivity;

/**
 * Static helpers for the checks and dialogs an activity needs around location and Play services:
 * whether GPS is on, whether Google Play services report SUCCESS, and whether the stored device
 * pattern marks a Fire device. Each show method creates a fresh dialog fragment and shows it under
 * a fixed tag on the given FragmentManager. showPlayServiceDialog uses the device check to choose
 * between the two Play-services dialogs, and startMainTalkActivity brings MainTalkActivity forward
 * through IntentHelper.
 */
public class AppDialogUtils {
    /*
        setting store factory
     */
    public static SettingsStore getSettingsStore(Context context) {
        // A new SettingsStore is built on every call; nothing is cached.
        return new SettingsStore(context);
    }

    /*
        gps check
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service yields false instead of a NullPointerException.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /*
        Google Play Service is Available check
     */
    public static boolean isPlayServiceAvailable(Context context) {
        // Any result other than ConnectionResult.SUCCESS, such as an update being required, counts
        // as unavailable.
        return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isFireDevice(Context context) {
        try {
            // Only the exact value "Fire" matches. TextUtils.equals returns false for a null
            // setting, and an IllegalStateException from the store is also treated as not Fire.
            String deviceType = getSettingsStore(context).getString("targetDevicePattern");
            return TextUtils.equals("Fire", deviceType);
        } catch (IllegalStateException e) {
            return false;
        }
    }


    /*
        dialog factories
     */

    public static void showAlertWindowDialog(FragmentManager fragmentManager) {
        OverlayPermissionDialogFragment alertWindowDialogFragment = new OverlayPermissionDialogFragment();
        alertWindowDialogFragment.show(fragmentManager, "alertWindowDialogFragment");
    }

    public static void showPlayServiceAlert(FragmentManager fragmentManager) {
        PlayServicesDialog googlePlayServiceAlertDialogFragment = new PlayServicesDialog();
        googlePlayServiceAlertDialogFragment.show(fragmentManager, "googlePlayServiceAlertDialogFragment");
    }

    public static void showPlayServiceDialog(Context context, FragmentManager fragmentManager) {
        // Fire devices get the generic ErrorDialog; all others get the PlayServicesDialog titled
        // with google_play_service_dialog.
        if (isFireDevice(context)) {
            showPlayServiceNotAvailable(fragmentManager);
        } else {
            showPlayServiceAlertWithTitle(fragmentManager);
        }
    }

    private static void showPlayServiceNotAvailable(FragmentManager fragmentManager) {
        ErrorDialog googlePlayServiceNotAvailableDialogFragment = new ErrorDialog();
        googlePlayServiceNotAvailableDialogFragment.show(fragmentManager, "googlePlayServiceNotAvailableDialogFragment");

    }

    public static void showPlayServiceAlertWithTitle(FragmentManager fragmentManager) {
        PlayServicesDialog googlePlayServiceAlertDialogFragment = new PlayServicesDialog(R.string.google_play_service_dialog);
        // Uses the same tag as showPlayServiceAlert, so both variants are found under one tag by
        // fragment lookups.
        googlePlayServiceAlertDialogFragment.show(fragmentManager, "googlePlayServiceAlertDialogFragment");
    }

    public static void showGpsAlert(FragmentManager fragmentManager) {
        LocationSettingsDialog gpsAlertDialogFragment = new LocationSettingsDialog();
        gpsAlertDialogFragment.show(fragmentManager, "gpsAlertDialogFragment");
    }


    /*
        activity start
     */
    public static void startMainTalkActivity(Context context) {
        Intent activityIntent = new Intent(context, MainTalkActivity.class);
        // With SINGLE_TOP and CLEAR_TOP together, an existing MainTalkActivity in the task has the
        // activities above it finished and receives the intent through onNewIntent instead of
        // being recreated.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentHelper.startActivitySafely(context, activityIntent);
    }
}
