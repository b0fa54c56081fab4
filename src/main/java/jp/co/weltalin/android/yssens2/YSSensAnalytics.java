/*
 * Static entry points that pass widget counts and session start and stop calls to one shared
 * implementation. The context-only overloads supply type "app" and an empty subtype.
 */
package jp.co.weltalin.android.yssens2;

import android.content.Context;

public class YSSensAnalytics {

    /**
     * Every public method delegates to this shared instance and logs exceptions instead of
     * propagating them.
     */
    static AnalyticsImpl impl = new AnalyticsImpl();

    public static void countWidgetUser(String subtype, int[] widgetIds) {
        // Only Exception subclasses are caught here and in the session methods. An Error thrown by
        // the implementation still reaches the caller.
        try {
            impl.sendWidgetEvents(subtype, widgetIds);
        } catch (Exception e) {
            Utils.logException("YSSensAnalytics.countWidgetUser(String subtype, int[] widgetIds)", e);
        }          
    }

    public static void sessionActive(Context context) {
        sessionActive(context, "app", "");
    }
    
    public static void sessionActive(Context context, String type, String subtype) {
        try {
            // A null or empty type falls back to "app", matching the context-only overloads.
            if (!Utils.isNotEmpty(type)) {
            	type = "app";
            }
            impl.startSession(type, subtype);
        } catch (Exception e) {
            Utils.logException("YSSensAnalytics.sessionActive(String type, String subtype)", e);
        }
    }

    public static void sessionInactive(Context context) {
        sessionInactive(context, "app", "");
    }

    public static void sessionInactive(Context context, String type, String subtype) {
        try {
            // This is the same fallback sessionActive uses, so an untyped stop is reported under
            // the same "app" type as an untyped start.
            if (!Utils.isNotEmpty(type)) {
            	type = "app";
            }
            // Only type is normalised. subtype is passed on as given, so a null subtype arrives as
            // null.
            impl.stopSession(type, subtype);
        } catch (Exception e) {
            Utils.logException("YSSensAnalytics.sessionInactive(String type, String subtype)", e);
        }
    }
}
