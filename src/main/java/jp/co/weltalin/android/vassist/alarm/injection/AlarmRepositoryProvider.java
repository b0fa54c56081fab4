/*
 * Supplies the alarm scheduler by resolving its four collaborators and passing them to the
 * module's provideAlarmRepository. get calls the four providers in a fixed order: repository,
 * bitmap loader, day mask, then key-value store. A memoized provider returns its shared instance.
 * The module's result is checked for null, so a null scheduler surfaces here as a
 * NullPointerException.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

/**
 * アラームスケジュール
 */
public final class AlarmRepositoryProvider implements Provider<AlarmScheduler> {
  private final AlarmModule module;

  /**
   * In the component, this repository provider is itself built from the DAO and database
   * providers, so resolving it may build the database.
   */
  private final Provider<AlarmRepository> alarmListsRepositoryProvider;

  private final Provider<BitmapLoader> bitmapRepositoryProvider;

  /**
   * The day-mask provider, which in turn needs the string resolver.
   */
  private final Provider<DayMask> dateRepositoryProvider;

  private final Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

  public AlarmRepositoryProvider(
      AlarmModule module,
      Provider<AlarmRepository> alarmListsRepositoryProvider,
      Provider<BitmapLoader> bitmapRepositoryProvider,
      Provider<DayMask> dateRepositoryProvider,
      Provider<KeyValueStore> sharedPreferencesRepositoryProvider) {
    this.module = module;
    this.alarmListsRepositoryProvider = alarmListsRepositoryProvider;
    this.bitmapRepositoryProvider = bitmapRepositoryProvider;
    this.dateRepositoryProvider = dateRepositoryProvider;
    this.sharedPreferencesRepositoryProvider = sharedPreferencesRepositoryProvider;
  }

  public static AlarmRepositoryProvider create(
      AlarmModule module,
      Provider<AlarmRepository> alarmListsRepositoryProvider,
      Provider<BitmapLoader> bitmapRepositoryProvider,
      Provider<DayMask> dateRepositoryProvider,
      Provider<KeyValueStore> sharedPreferencesRepositoryProvider) {
    return new AlarmRepositoryProvider(
        module,
        alarmListsRepositoryProvider,
        bitmapRepositoryProvider,
        dateRepositoryProvider,
        sharedPreferencesRepositoryProvider);
  }

  /**
   * Static entry point for callers that already hold the four collaborators. It skips the
   * providers but applies the same null check as get.
   */
  public static AlarmScheduler provideAlarmRepository(
      AlarmModule instance,
      AlarmRepository alarmListsRepository,
      BitmapLoader bitmapRepository,
      DayMask dateRepository,
      KeyValueStore sharedPreferencesRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAlarmRepository(
            alarmListsRepository, bitmapRepository, dateRepository, sharedPreferencesRepository));
  }

  @Override
  public AlarmScheduler get() {
    return provideAlarmRepository(
        module,
        alarmListsRepositoryProvider.get(),
        bitmapRepositoryProvider.get(),
        dateRepositoryProvider.get(),
        sharedPreferencesRepositoryProvider.get());
  }
}
