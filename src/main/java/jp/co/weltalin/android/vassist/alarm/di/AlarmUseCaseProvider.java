/*
 * Supplies an AlarmFactory by resolving four providers (a scheduler, an audio player, a string
 * resolver and a key-value store) and passing their values to
 * AlarmModule.provideAlarmSettingsRepository. Nothing is cached: each get() resolves all four
 * providers again and asks the module for a new result.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.d.b.player.AudioPlayer;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmFactory;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

public final class AlarmUseCaseProvider implements javax.inject.Provider<AlarmFactory> {
  private final AlarmModule module;

  /**
   * Field names don't follow types: this one yields an AlarmScheduler, storageRepositoryProvider
   * an AudioPlayer, dataRepositoryProvider a StringResolver and preferencesRepositoryProvider a
   * KeyValueStore.
   */
  private final javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider;

  private final javax.inject.Provider<AudioPlayer> storageRepositoryProvider;

  private final javax.inject.Provider<StringResolver> dataRepositoryProvider;

  private final javax.inject.Provider<KeyValueStore> preferencesRepositoryProvider;

  public AlarmUseCaseProvider(AlarmModule module, javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider,
      javax.inject.Provider<AudioPlayer> storageRepositoryProvider,
      javax.inject.Provider<StringResolver> dataRepositoryProvider,
      javax.inject.Provider<KeyValueStore> preferencesRepositoryProvider) {
    this.module = module;
    this.alarmRepositoryProvider = alarmRepositoryProvider;
    this.storageRepositoryProvider = storageRepositoryProvider;
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public AlarmFactory get() {
    // Arguments must stay in the order scheduler, player, resolver, store, matching
    // provideAlarmUseCase and the module method it calls.
    return provideAlarmUseCase(module, alarmRepositoryProvider.get(), storageRepositoryProvider.get(), dataRepositoryProvider.get(), preferencesRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor; it takes the providers in the same order.
   */
  public static AlarmUseCaseProvider create(AlarmModule module,
      javax.inject.Provider<AlarmScheduler> alarmRepositoryProvider,
      javax.inject.Provider<AudioPlayer> storageRepositoryProvider,
      javax.inject.Provider<StringResolver> dataRepositoryProvider,
      javax.inject.Provider<KeyValueStore> preferencesRepositoryProvider) {
    return new AlarmUseCaseProvider(module, alarmRepositoryProvider, storageRepositoryProvider, dataRepositoryProvider, preferencesRepositoryProvider);
  }

  public static AlarmFactory provideAlarmUseCase(AlarmModule instance,
      AlarmScheduler alarmRepository, AudioPlayer storageRepository,
      StringResolver dataRepository, KeyValueStore preferencesRepository) {
    AlarmFactory alarmFactory = instance.provideAlarmSettingsRepository(alarmRepository, storageRepository, dataRepository, preferencesRepository);
    // A null from the module becomes a NullPointerException here rather than reaching a caller.
    dagger.internal.Preconditions.checkNotNullFromProvides(alarmFactory);
    return alarmFactory;
  }
}
