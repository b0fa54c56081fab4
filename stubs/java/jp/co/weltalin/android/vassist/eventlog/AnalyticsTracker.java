package jp.co.weltalin.android.vassist.eventlog;

import android.util.Log;

import jp.co.weltalin.android.vassist.eventlog.model.EventLog;

/**
 * Stand-in for the analytics service that TrackingHelper reports events and screen views to
 * (besides YAS). It sends nothing: each entry is written to the log under the tag
 * "AnalyticsTracker".
 */
public class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";

    public static void track(EventLog eventLog) {
        if (eventLog == null) {
            return;
        }
        Log.i(TAG, "event " + eventLog.getName() + " " + eventLog.getParams());
    }

    public static void trackScreen(String screenName) {
        if (screenName == null) {
            return;
        }
        Log.i(TAG, "screen " + screenName);
    }
}
