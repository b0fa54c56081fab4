/*
 * Static setters that write the injected view model factory and text formatter into
 * AlarmGenerateActivity's public fields; onCreate reads both right after injection and throws if
 * either is still null.
 */
package jp.co.weltalin.android.vassist.alarm.view.generate;

import androidx.lifecycle.ViewModelProvider;

import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;

public final class AlarmGenerateInjector {
    public static void setFactory(AlarmGenerateActivity alarmGenerateActivity, ViewModelProvider.Factory factory) {
        alarmGenerateActivity.factory = factory;
    }

    public static void setTranslator(AlarmGenerateActivity alarmGenerateActivity, AlarmTextFormatter alarmTextFormatter) {
        alarmGenerateActivity.translator = alarmTextFormatter;
    }
}
