/*
 * Reads device state through the Context: whether there is an active network with a usable
 * transport, and whether the screen counts as large. The Intrinsics checks throw on a null context
 * before it is used.
 */
package jp.co.weltalin.yconnect.sso.web;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class NetworkUtil {
    public static final boolean isOnline(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // From API 23 the active network's capabilities are checked: Wi-Fi, cellular, VPN or
            // Ethernet counts as online, and any other transport does not. Older versions fall
            // back to NetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork == null) return false;

                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities == null) return false;

                return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET));
            } else {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        }
        return false;
    }

    public static final boolean isLargeScreen(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Resources resource = context.getResources();
        Intrinsics.checkNotNullExpressionValue(resource, "context.resources");
        // The smallest width does not change with rotation, so a device 411dp wide returns false
        // in both orientations.
        if (resource.getConfiguration().smallestScreenWidthDp >= 600) {
            return true;
        }
        return false;
    }
}
