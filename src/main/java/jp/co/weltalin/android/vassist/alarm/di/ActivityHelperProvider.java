/*
 * Asks the activity module for a text formatter and passes it through Dagger's provides check,
 * which throws on null, before returning it.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.e.ui.AlarmTextFormatter;

public final class ActivityHelperProvider {

    public static AlarmTextFormatter provideHelper(ActivityModule module) {
        AlarmTextFormatter helper = module.provideHelper();
        dagger.internal.Preconditions.checkNotNullFromProvides(helper);
        return helper;
    }
}
