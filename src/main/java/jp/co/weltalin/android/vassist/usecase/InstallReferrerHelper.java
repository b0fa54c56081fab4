/*
 * Reads the app's install referrer, stores it in AppPreferences and posts a tracking event, then
 * maps the stored referrer key to a service display name. checkInstallReferrer queries the install
 * referrer service only while the stored value equals "vassist". Once it has stored a referrer or
 * "none", later calls return at once. getServiceName and isKnownService both read the stored key
 * back through getInstallReferrer.
 */
package jp.co.weltalin.android.vassist.usecase;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.Arrays;

import jp.co.weltalin.android.vassist.analytics.log.event.TrackingEvent;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;

public final class InstallReferrerHelper {
    private final Context context;

    public InstallReferrerHelper(Context context) {
        this.context = context;
    }

    /**
     * Static entry points that forward to the private instance methods; the anonymous listener in
     * checkInstallReferrer calls them with the outer instance.
     */
    public static final void sendReferrerEvent(InstallReferrerHelper install, String referrerUrl) {
        install.sendTrackingEvent(referrerUrl);
    }

    public static final void saveReferrer(InstallReferrerHelper install, String referrerUrl) {
        install.storeReferrer(referrerUrl);
    }

    // The referrer is only fetched while the stored value is still "vassist"
    private final boolean isExternalReferrer() {
        return !"vassist".equals(getInstallReferrer());
    }

    private final void sendTrackingEvent(String referrerUrl) {
        TrackingHelper.postMessage(new TrackingEvent.ReferrerInst(referrerUrl));
    }

    private final void storeReferrer(String referrerUrl) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setInstallReferrer(referrerUrl);
    }

    public final String getServiceName() {
        String referrer = getInstallReferrer();
        if ("".equals(referrer)) {
            return null;
        }
        // These seven keys are the same as KNOWN_SERVICES, so for a non-empty key this returns
        // non-null exactly when isKnownService is true; keep both in step.
        switch (referrer) {
            case "yfortune":
                return "Yahoo!占い";
            case "emg":
                return "Yahoo!防災速報";
            case "news":
                return "Yahoo!ニュース";
            case "type1":
                return "Yahoo!天気";
            case "ymail":
                return "Yahoo!メール";
            case "ybrowser":
                return "Yahoo!ブラウザー";
            case "ychiebukuro":
                return "Yahoo!知恵袋";
            default:
                break;
        }
        return null;
    }

    public final String getInstallReferrer() {
        AppPreferences preferences = AppPreferences.getInstance();
        String installReferrer = preferences.getInstallReferrer();
        return installReferrer;
    }

    public final void checkInstallReferrer() {
        if (isExternalReferrer()) {
            return;
        }
        // The listener captures the client so that it can read the referrer and close the
        // connection from inside the callback.
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // 0: connection established
                if (responseCode == 0) {
                    try {
                        // A RemoteException here is swallowed and the stored value stays
                        // unchanged, so the lookup runs again on the next call.
                        ReferrerDetails response = client.getInstallReferrer();
                        String referrerUrl = response.getInstallReferrer();
                        // An empty referrer is recorded and tracked as "none", which also moves
                        // the stored value off "vassist" so this lookup is not repeated.
                        if (!TextUtils.isEmpty(referrerUrl)) {
                            InstallReferrerHelper installReferrerHelper = InstallReferrerHelper.this;
                            saveReferrer(installReferrerHelper, referrerUrl);
                            sendReferrerEvent(InstallReferrerHelper.this, referrerUrl);
                        } else {
                            saveReferrer(InstallReferrerHelper.this, "none");
                            sendReferrerEvent(InstallReferrerHelper.this, "none");
                        }
                    } catch (RemoteException remoteException) {
                    }
                }
                // Reached for every response code, so the connection is closed whether or not a
                // referrer was read.
                client.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                client.endConnection();
            }
        });
    }

    public final boolean isKnownService() {
        String referrer = getInstallReferrer();
        boolean isKnown = false;
        if ("".equals(referrer)) {
            return false;
        }
        try {
            // Membership check against the fixed key list; a null stored key simply finds no
            // match.
            isKnown = Arrays.asList(KNOWN_SERVICES).contains(referrer);
        } catch (Exception e) {
        }
        return isKnown;
    }

    private static final String[] KNOWN_SERVICES = {"emg", "type1", "ybrowser", "ymail", "ychiebukuro", "news", "yfortune"};
}
