package jp.co.weltalin.android.yssens2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered at start-up by YSSensActivityLifecycleContentProvider: the first resume ends the
 * launch timing, and each resume and pause opens and closes an analytics session.
 */
class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        SessionTimer.markEnd();
        YSSensAnalytics.sessionActive(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        YSSensAnalytics.sessionInactive(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
