/*
 * Builds an AlarmScheduler from four inputs: an AlarmRepository, a BitmapLoader, a DayMask and a
 * KeyValueStore. These types come from AlarmSourceFactory, AlarmServiceFactory, AlarmMapperFactory
 * and AlarmNotifierFactory in this package. get() resolves each provider in that order and passes
 * the results to the module's provideAlarmRepository through the static method of the same name.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

public final class AlarmRepositoryFactory implements Provider<AlarmScheduler> {
    private final AlarmModule module;
    /**
     * The field names do not describe the types: sourceProvider gives AlarmRepository,
     * cacheProvider BitmapLoader, localProvider DayMask and remoteProvider KeyValueStore.
     */
    private final Provider<AlarmRepository> sourceProvider;
    private final Provider<BitmapLoader> cacheProvider;
    private final Provider<DayMask> localProvider;
    private final Provider<KeyValueStore> remoteProvider;

    public AlarmRepositoryFactory(AlarmModule module, Provider<AlarmRepository> sourceProvider, Provider<BitmapLoader> cacheProvider, Provider<DayMask> localProvider, Provider<KeyValueStore> remoteProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.cacheProvider = cacheProvider;
        this.localProvider = localProvider;
        this.remoteProvider = remoteProvider;
    }

    public static AlarmRepositoryFactory create(AlarmModule module, Provider<AlarmRepository> sourceProvider, Provider<BitmapLoader> cacheProvider, Provider<DayMask> localProvider, Provider<KeyValueStore> remoteProvider) {
        return new AlarmRepositoryFactory(module, sourceProvider, cacheProvider, localProvider, remoteProvider);
    }

    public static AlarmScheduler provideAlarmRepository(AlarmModule module, AlarmRepository alarmRepository, BitmapLoader bitmapLoader, DayMask dayMask, KeyValueStore keyValueStore) {
        AlarmScheduler alarmScheduler = module.provideAlarmRepository(alarmRepository, bitmapLoader, dayMask, keyValueStore);
        // Stops a null scheduler from the module with NullPointerException.
        dagger.internal.Preconditions.checkNotNullFromProvides(alarmScheduler);
        return alarmScheduler;
    }

    @Override
    public AlarmScheduler get() {
        // All four providers are resolved on every call, before the module method runs.
        return provideAlarmRepository(module, sourceProvider.get(), cacheProvider.get(), localProvider.get(), remoteProvider.get());
    }
}
