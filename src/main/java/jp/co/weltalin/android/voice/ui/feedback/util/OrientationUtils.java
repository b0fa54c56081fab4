/*
 * Locks an Activity to its current screen orientation so that rotation no longer changes it.
 */
package jp.co.weltalin.android.voice.ui.feedback.util;

import android.app.Activity;

public class OrientationUtils {
    public static void lockOrientation(Activity activity) {
        activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
}
