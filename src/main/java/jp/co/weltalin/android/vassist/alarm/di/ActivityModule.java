/*
 * Holds the activity it was built with and creates a new text formatter bound to that activity on
 * every provideHelper call.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import android.app.Activity;

import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;

public final class ActivityModule {
    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    public final AlarmTextFormatter provideHelper() {
        return new AlarmTextFormatter(activity);
    }
}
