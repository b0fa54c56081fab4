/*
 * Both methods ask Google Play services, through ProviderInstaller, to install or update the
 * security provider. When the user can repair the failure, the first method posts the system error
 * notification for its status code. The second shows the app's own dialog through the given
 * FragmentManager. When Play services is not available at all, both methods stay silent.
 */
package jp.co.weltalin.android.vassist.playservices;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import jp.co.weltalin.android.vassist.alarm2.AppDialogUtils;

/**
 * Installs the security provider through Google Play services and reports repairable errors to the user
 */
public class PlayServicesChecker {

    public static void checkPlayServices(Context context) {
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            GoogleApiAvailability.getInstance().showErrorNotification(context, e.getConnectionStatusCode());

        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    public static boolean checkPlayServicesWithDialog(Context context, final FragmentManager fm) {
        boolean result = false;
        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            AppDialogUtils.showPlayServiceAlert(fm);
            result = true;
        } catch (GooglePlayServicesNotAvailableException e) {
        }
        // True only when a repairable error led to the dialog; both success and the unavailable
        // case give false.
        return result;
    }

}
