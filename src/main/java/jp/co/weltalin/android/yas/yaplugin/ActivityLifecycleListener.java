/*
 * Acts only on activity resume; every other callback is empty. Each resume first passes the
 * current time to LaunchTracker as a launch report, then passes the activity's component class
 * name to ScreenViewTracker. The two reports sit in separate try blocks, so a Throwable from the
 * launch report is only logged as a warning and the screen-view report still runs, and neither
 * failure reaches the activity.
 */
package jp.co.weltalin.android.yas.yaplugin;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // The resume time is read here at callback time and passed next to LaunchTracker's
            // stored launch time.
            LaunchTracker.reportLaunch(System.currentTimeMillis(), activity.getApplication());
        } catch (Throwable throwable) {
            DebugLog.logWarning("起動速度ログ送信に失敗しました。");
        }
        try {
            ScreenViewTracker.reportScreenView(activity.getComponentName().getClassName());
        } catch (Throwable throwable) {
            DebugLog.logWarning("自動スクリーンビュー送信に失敗しました。");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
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
