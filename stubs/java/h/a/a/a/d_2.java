// Stand-in for the ad/PV request SDK's request listener (kept under the name the app code uses),
// which no registry serves. AdSdkConfig calls it around each page-view request.
package h.a.a.a;

import pvrequest.sdk.core.api.AdErrorEvent;

public interface d_2 {
    void onRequestStarted();

    void onRequestFinished();

    /**
     * Receives the result of one request.
     */
    void a(AdErrorEvent event);
}
