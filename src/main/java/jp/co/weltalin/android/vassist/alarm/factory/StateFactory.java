/*
 * Builds an AlarmEditViewModel from an AlarmEditView provider and an Integer provider. Both are
 * resolved on each get and passed to the constructor through the static newInstance.
 */
package jp.co.weltalin.android.vassist.alarm.factory;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.di.AlarmEditView;

public final class StateFactory implements Provider {
    private final Provider<AlarmEditView> pending;

    private final Provider<Integer> valueProvider;

    public StateFactory(Provider<AlarmEditView> pending,
            Provider<Integer> valueProvider) {
        this.pending = pending;
        this.valueProvider = valueProvider;
    }

    @Override
    public AlarmEditViewModel get() {
        // The Integer is unboxed with intValue, so a null from the value provider throws a
        // NullPointerException here before any view model is built.
        return newInstance(pending.get(), valueProvider.get().intValue());
    }

    public static StateFactory create(Provider<AlarmEditView> pending,
            Provider<Integer> valueProvider) {
        return new StateFactory(pending, valueProvider);
    }

    public static AlarmEditViewModel newInstance(AlarmEditView pending, int value) {
        return new AlarmEditViewModel(pending, value);
    }
}
