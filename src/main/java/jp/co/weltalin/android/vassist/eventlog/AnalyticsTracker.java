package jp.co.weltalin.android.vassist.eventlog;

import android.util.Log;

import jp.co.weltalin.android.vassist.eventlog.model.EventLog;

/**
 * Records analytics events and screen views. There is no analytics backend, so each entry is
 * written to the log under the tag "AnalyticsTracker".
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
