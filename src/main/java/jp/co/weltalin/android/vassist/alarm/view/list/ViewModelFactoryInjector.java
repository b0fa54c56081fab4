package jp.co.weltalin.android.vassist.alarm.view.list;

import jp.co.weltalin.android.vassist.alarm.di.ViewModelFactory;

/**
 * Static setter for the list activity's injected view model factory.
 */
public final class ViewModelFactoryInjector {
    public static void injectFactory(AlarmListsActivity activity, ViewModelFactory factory) {
        activity.factory = factory;
    }
}
