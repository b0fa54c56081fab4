/*
 * Keeps a count of activities that have started but not yet stopped, guarded by the object's lock.
 * isForeground reads the count under that lock. Only the 0→1 change calls YASLogManager.flush, and
 * only the 1→0 change calls sendBufferedLogs. Both manager calls are made after the lock is
 * released.
 */
package jp.co.weltalin.android.yas.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities to tell whether the app is in the foreground. Coming to the
 * foreground starts the periodic flush; going to the background sends what is buffered.
 */
class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;

    synchronized boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean cameToForeground;
        synchronized (this) {
            startedCount++;
            // Only the first start counts. When one activity opens another, the new one starts
            // before the old one stops, so the count never reaches 0 and no second flush runs.
            cameToForeground = startedCount == 1;
        }
        if (cameToForeground) {
            Logger.logDebug("アプリがフォアグラウンドになりました。");
            YASLogManager.getInstance().flush();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean wentToBackground = false;
        synchronized (this) {
            // Keeps the count from going negative when a stop arrives with no matching start.
            if (startedCount > 0) {
                startedCount--;
                wentToBackground = startedCount == 0;
            }
        }
        if (wentToBackground) {
            Logger.logDebug("アプリがバックグラウンドになりました。");
            YASLogManager.getInstance().sendBufferedLogs();
        }
    }

    /**
     * The other lifecycle events do not change the foreground state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
