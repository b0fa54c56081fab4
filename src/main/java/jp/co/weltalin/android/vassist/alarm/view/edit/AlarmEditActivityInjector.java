package jp.co.weltalin.android.vassist.alarm.view.edit;

import androidx.lifecycle.ViewModelProvider;

import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;

/**
 * Static setters for the edit activity's injected fields. onCreate needs both set during inject.
 */
public final class AlarmEditActivityInjector {
    public static void injectViewModelFactory(AlarmEditActivity activity, ViewModelProvider.Factory factory) {
        activity.factory = factory;
    }

    public static void injectTranslator(AlarmEditActivity activity, AlarmTextFormatter translator) {
        activity.translator = translator;
    }
}
