/*
 * Sends a screen view for a resumed activity only when its class name is a key in the configured
 * screen-name map. It uses the mapped name when that name is non-null and the raw class name
 * otherwise. Each tracker that enables screen views receives the name through setSessionId and
 * then sends.
 */
package jp.co.weltalin.android.yas.yaplugin;

import java.util.Map;

class ScreenViewTracker {

    static void reportScreenView(String className) {
        Map<String, String> screenNames = AnalyticsConfigLoader.getScreenNames();
        if (!screenNames.containsKey(className)) {
            return;
        }
        if (screenNames.get(className) != null) {
            className = screenNames.get(className);
        }
        Map<TrackerLogger, AutoLoggingSettings> trackers = AnalyticsConfigLoader.getTrackers();
        for (Map.Entry<TrackerLogger, AutoLoggingSettings> tracker : trackers.entrySet()) {
            if (tracker.getValue().isScreenViewEnabled()) {
                tracker.getKey().setSessionId(className);
                tracker.getKey().sendScreenView();
            }
        }
    }
}
