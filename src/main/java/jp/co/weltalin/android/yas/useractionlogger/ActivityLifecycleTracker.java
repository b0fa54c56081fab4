package jp.co.weltalin.android.yas.useractionlogger;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Android アプリケーションのライフサイクルイベントを検知してビューの
 * 表示／非表示をトラッキングするためのクラスです。
 * Application.ActivityLifecycleCallbacks API を NOOP 実装し、各イベント到達時に UserActionLogger の
 * ビューイベントハンドラメソッドを実行するように実装されています。
 */

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * アクティビティが作成されるときにコールされます。
     *
     * @param activity アクティビティ
     * @param bundle 状態の Bundle
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // do nothing
    }

    /**
     * アクティビティが廃棄されるときにコールされます。
     *
     * @param activity アクティビティ
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // do nothing
    }

    /**
     * アクティビティが一時停止するときにコールされます。
     *
     * @param activity アクティビティ
     */
    @Override
    public void onActivityPaused(Activity activity) {
        // Only the started, resumed, paused and stopped events are forwarded. The framework calls
        // these on the main thread, so UserActionLogger receives them there.
        UserActionLogger.onPause(activity);
    }

    /**
     * アクティビティが再開するときにコールされます。
     *
     * @param activity アクティビティ
     */
    @Override
    public void onActivityResumed(Activity activity) {
        UserActionLogger.onResume(activity);
    }

    /**
     * アクティビティの状態が保存されるときにコールされます。
     *
     * @param activity アクティビティ
     * @param bundle 状態を保存する Bundle
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // do nothing
    }

    /**
     * アクティビティが開始されるときにコールされます。
     *
     * @param activity アクティビティ
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Start/stop and resume/pause are both forwarded, so UserActionLogger sees each transition
        // separately.
        UserActionLogger.onStart(activity);
    }

    /**
     * アクティビティが停止するときにコールされます。
     *
     * @param activity アクティビティ
     */
    @Override
    public void onActivityStopped(Activity activity) {
        UserActionLogger.onStop(activity);
    }
}
