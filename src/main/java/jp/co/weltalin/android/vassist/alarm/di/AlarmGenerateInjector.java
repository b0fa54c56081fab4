package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.view.generate.AlarmGenerateActivity;

/**
 * Called with the generate activity whose injected members are to be filled.
 */
public interface AlarmGenerateInjector {

    void inject(AlarmGenerateActivity activity);
}
