/*
 * Assigns the factory that AlarmCommonSettingsActivity reads in onCreate to obtain its view model,
 * by setting the activity's public field.
 */
package jp.co.weltalin.android.vassist.alarm.view.setting;

import androidx.lifecycle.ViewModelProvider;

public final class AlarmCommonSettingsInjector {
    public static void injectViewModelFactory(AlarmCommonSettingsActivity alarmCommonSettingsActivity, ViewModelProvider.Factory factory) {
        alarmCommonSettingsActivity.factory = factory;
    }
}
