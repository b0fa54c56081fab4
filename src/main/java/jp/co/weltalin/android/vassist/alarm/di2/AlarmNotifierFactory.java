/*
 * Supplies a KeyValueStore from the module's provideSharedPreferencesRepository and needs no
 * inputs of its own. get() delegates to the static provideAlarmNotifier, and
 * AlarmRepositoryFactory takes this type as its last dependency.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;

public final class AlarmNotifierFactory implements Provider<KeyValueStore> {
    private final AlarmModule module;

    public AlarmNotifierFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmNotifierFactory create(AlarmModule module) {
        return new AlarmNotifierFactory(module);
    }

    public static KeyValueStore provideAlarmNotifier(AlarmModule module) {
        KeyValueStore keyValueStore = module.provideSharedPreferencesRepository();
        // A null store from the module throws NullPointerException here.
        dagger.internal.Preconditions.checkNotNullFromProvides(keyValueStore);
        return keyValueStore;
    }

    @Override
    public KeyValueStore get() {
        return provideAlarmNotifier(module);
    }
}
