package jp.co.weltalin.android.vassist.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the device's network state: the type of the active network, sent with requests, and
 * whether a connection is up.
 */
public class DeviceIdProvider {

    /**
     * Returns the type of the active network (ConnectivityManager.TYPE_*), or -1 when there is
     * none.
     */
    public static int getDeviceId(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }
}
