/*
 * Contract for injecting dependencies into an AlarmListsActivity instance.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import jp.co.weltalin.android.vassist.alarm.view.list.AlarmListsActivity;

public interface AlarmListsInjector {

    void injectAlarmLists(AlarmListsActivity activity);

}
