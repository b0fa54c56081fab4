/*
 * Gathers device, app and network facts into the flat parameter map that createParams returns.
 * Static fields hold the model and the OS API level, read once when the class loads, plus tracking
 * and user-id values that are set from outside before params are built. createParams first fills
 * the entries that need no context and returns early when the context is null. With a context it
 * adds package, app name, version, screen size, orientation and the network values. Those come
 * from ConnectivityManager and TelephonyManager queries, each of which falls back when its service
 * is missing.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class DeviceInfo {

    static final String deviceModel = Build.MODEL;
    static final String sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
    /**
     * Sent as "mti". It starts as null and goes into the map as is, so a map built before it is
     * assigned holds a null value.
     */
    static String trackingId = null;
    /**
     * Set by setAnalyticsUserId and copied into every params map as "aui", null until set. The
     * flag below goes out as "uaui" and is false until setAnalyticsUserIdEnabled changes it.
     */
    static String analyticsUserId;
    static boolean analyticsUserIdEnabled;

    /**
     * An empty or null language code becomes an empty string, so "ul" is never null.
     */
    static String getLanguage2() {
        String lang = Locale.getDefault().getLanguage();
        return TextUtils.isEmpty(lang) ? "" : lang;
    }

    /**
     * A label resource, when set, wins over the non-localized label. With neither, the result is
     * an empty string rather than null.
     */
    static String getAppName(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        int labelRes = appInfo.labelRes;
        String appName = appInfo.nonLocalizedLabel == null ? "" : appInfo.nonLocalizedLabel.toString();
        if (labelRes != 0) {
            appName = context.getString(labelRes);
        }
        return !TextUtils.isEmpty(appName) ? appName : "";
    }

    static void setAnalyticsUserId(String aui) {
        analyticsUserId = aui;
    }

    static void setAnalyticsUserIdEnabled(boolean uaui) {
        analyticsUserIdEnabled = uaui;
    }

    /**
     * Flag 0 asks for no extra package data. An unknown package or a null or empty versionName
     * both give an empty string, so "av" and the first-launch "appver" are never null.
     */
    static String getAppVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        String appVersion = null;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return TextUtils.isEmpty(appVersion) ? "" : appVersion;
    }

    /**
     * With a null context the map stops at nine entries (lsn through mti). With a context it gains
     * seven more, plus "ct" and "mnt" when those lookups succeed, for at most eighteen.
     */
    static Map<String, Object> createParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("lsn", "YASYahooAnalyticsLogger-Android");
        params.put("lsv", "1.6.0");
        params.put("mdi", deviceModel);
        params.put("ds", "app");
        params.put("al", sdkVersion);
        params.put("ul", getLanguage2());
        params.put("uaui", analyticsUserIdEnabled);
        params.put("aui", analyticsUserId);
        params.put("mti", trackingId);
        if (context == null) {
            return params;
        }
        params.put("ai", getPackageName(context));
        params.put("an", getAppName(context));
        params.put("av", getAppVersion(context));
        // Sizes go in as decimal strings; for example, a 1080 by 1920 pixel display gives "1080"
        // and "1920". Without display metrics both keys are still present with empty strings, so
        // the map keeps the same keys.
        if (context.getResources().getDisplayMetrics() != null) {
            params.put("sw", String.valueOf(context.getResources().getDisplayMetrics().widthPixels));
            params.put("sh", String.valueOf(context.getResources().getDisplayMetrics().heightPixels));
        } else {
            params.put("sw", "");
            params.put("sh", "");
        }
        params.put("do", getOrientation(context));
        params.put("io", isNetworkConnected(context));
        // Unlike "sw" and "sh", the keys "ct" and "mnt" are left out entirely when their lookup
        // returns null, so receivers must accept their absence.
        String connectionType = getConnectionType(context);
        if (connectionType != null) {
            params.put("ct", connectionType);
        }
        String mobileNetworkType = getMobileNetworkType(context);
        if (mobileNetworkType != null) {
            params.put("mnt", mobileNetworkType);
        }
        return params;
    }

    /**
     * Maps the active network to "wifi" or "mobile" and any other type to "other". It returns null
     * when there is no connectivity service or no active network.
     */
    static String getConnectionType(Context context) {
        Integer source = getActiveNetworkType(context);
        if (source == null) {
            return null;
        }
        int type = source;
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * Any configuration value other than landscape or portrait gives an empty string.
     */
    static String getOrientation(Context context) {
        int ori = context.getResources().getConfiguration().orientation;
        switch (ori) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            default:
                return "";
        }
    }

    /**
     * Groups the radio type into "4g", "3g" or "2g". It returns null only when there is no
     * telephony service. It returns "other" when reading the type throws SecurityException or when
     * the type matches none of the listed cases.
     */
    static String getMobileNetworkType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (manager == null) {
            return null;
        }

        int type;
        try {
            type = manager.getNetworkType();
        } catch (SecurityException e) {
            return "other";
        }

        switch (type) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case 17:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case 16:
                return "2g";
            default:
                return "other";
        }
    }

    /**
     * アクティブなNetworkTypeを返す。Wi-Fiなら、ConnectivityManager.TYPE_WIFI、
     * 3Gなら、ConnectivityManager.TYPE_MOBILE
     * @see android.net.ConnectivityManager
     */
    private static Integer getActiveNetworkType(Context context){
        // Returns a boxed value so that null can mean "no service or no active network", distinct
        // from real type constants such as TYPE_MOBILE, which is 0.
        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        return info.getType();
    }

    static String getPackageName(Context context){
        return context.getPackageName();
    }

    /**
     * デバイスがネットワークに接続しているかどうかを取得するメソッドです。
     *
     * @return デバイスがネットワークに接続していればtrue、していなければfalse
     */
    static boolean isNetworkConnected(Context context) {
        // A missing service counts as not connected, and so does an active network that is not yet
        // connected.
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }
}
