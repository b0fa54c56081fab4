package app.acookie.impl;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.acookie.api.CookieConfig;

/**
 * Reads the advertising id (GAID) and the limit-ad-tracking flag from Google Play services.
 * Both return null when they cannot be read, including calls from the main thread.
 */
public final class CookieTarget implements CookieConfig {
    @Override
    public Boolean isEnabled(Context context) {
        AdvertisingIdClient.Info info = readInfo(context);
        return info != null ? info.isLimitAdTrackingEnabled() : null;
    }

    @Override
    public String getCookieDomain(Context context) {
        AdvertisingIdClient.Info info = readInfo(context);
        return info != null ? info.getId() : null;
    }

    private static AdvertisingIdClient.Info readInfo(Context context) {
        // getAdvertisingIdInfo blocks and must not run on the main thread.
        if (context == null || Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Throwable e) {
            // Play services missing or unreachable: no id.
            return null;
        }
    }
}
