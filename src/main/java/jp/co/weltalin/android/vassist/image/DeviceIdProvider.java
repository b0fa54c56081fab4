package jp.co.weltalin.android.vassist.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the device's current network connection.
 */
public class DeviceIdProvider {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none.
     */
    public static int getDeviceId(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null ? info.getType() : -1;
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }
}
