// Stand-in for the ad/PV request SDK singleton (pvrequest.sdk.core.api.AdSdkConfig), which no
// registry serves. It keeps the app's B-cookie in the preferences the other SDKs read
// ("YJADSDK"/"APPBCOOKIE"), logs page-view requests instead of sending them to the ad server,
// and reports each request to the listener.
package pvrequest.sdk.core.api;

import android.content.Context;
import android.content.SharedPreferences;

import android.util.Log;

import java.util.UUID;

import h.a.a.a.d_2;

public final class AdSdkConfig {
    private static final String PREFS_NAME = "YJADSDK";
    private static final String KEY_BCOOKIE = "APPBCOOKIE";

    private static AdSdkConfig instance;

    private volatile String bcookie;
    private volatile String userAgent;
    private volatile d_2 listener;

    private AdSdkConfig() {
    }

    public static synchronized AdSdkConfig getInstance() {
        if (instance == null) {
            instance = new AdSdkConfig();
        }
        return instance;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setListener(d_2 listener) {
        this.listener = listener;
    }

    /**
     * The B-cookie held in memory, or null before one was generated or read.
     */
    public String getBcookie() {
        return bcookie;
    }

    /**
     * The stored B-cookie, or null when none has been stored yet.
     */
    public String readBcookie(Context context) {
        if (context == null) {
            return null;
        }
        String stored = prefs(context).getString(KEY_BCOOKIE, null);
        if (stored != null && stored.length() > 0) {
            bcookie = stored;
            return stored;
        }
        return null;
    }

    /**
     * The B-cookie held in memory, else the stored one.
     */
    public String getBCookie(Context context) {
        String value = bcookie;
        return value != null ? value : readBcookie(context);
    }

    /**
     * Creates and stores a B-cookie unless one is already stored.
     */
    public synchronized void generateBCookie(Context context, String spaceId, boolean debug) {
        if (context == null || readBcookie(context) != null) {
            return;
        }
        String value = UUID.randomUUID().toString().replace("-", "");
        prefs(context).edit().putString(KEY_BCOOKIE, value).apply();
        bcookie = value;
    }

    /**
     * Logs the request and reports it to the listener. With forceFix the given value replaces the stored B-cookie.
     */
    public void sendPvRequest(Context context, String spaceId, String bcookie, boolean forceFix, boolean debug) {
        d_2 current = listener;
        if (current != null) {
            current.onRequestStarted();
        }
        AdErrorEvent event;
        if (context == null || spaceId == null || spaceId.length() == 0) {
            event = new AdErrorEvent(-1, "invalid parameter");
        } else {
            if (forceFix && bcookie != null && bcookie.length() > 0) {
                prefs(context).edit().putString(KEY_BCOOKIE, bcookie).apply();
                this.bcookie = bcookie;
            } else {
                generateBCookie(context, spaceId, debug);
            }
            Log.d("AdSdkConfig", "page view: spaceId=" + spaceId + " debug=" + debug + " ua=" + userAgent);
            event = new AdErrorEvent(0, "OK");
            event.setDetail(spaceId);
        }
        if (current != null) {
            current.a(event);
            current.onRequestFinished();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
