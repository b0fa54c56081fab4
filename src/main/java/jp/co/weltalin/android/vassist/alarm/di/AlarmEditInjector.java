/*
 * Declares the member-injection entry point for the alarm edit activity.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.view.edit.AlarmEditActivity;

public interface AlarmEditInjector {

    void inject(AlarmEditActivity activity);
}
