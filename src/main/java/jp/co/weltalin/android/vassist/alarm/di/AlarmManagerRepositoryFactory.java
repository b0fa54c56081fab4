/*
 * Supplies the AlarmScheduler binding by collecting four dependencies and handing them to
 * AlarmModule.provideAlarmManagerRepository. The constructor only stores the providers, so nothing
 * is built until get runs. get then resolves the alarm repository, bitmap loader, day mask and
 * key-value store and passes them on. The static provideAlarmManagerRepository lets a caller that
 * already has these instances skip the providers.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmScheduler;

public final class AlarmManagerRepositoryFactory implements Provider<AlarmScheduler> {
  private final AlarmModule alarmModule;

  private final Provider<AlarmRepository> alarmListsRepositoryProvider;

  private final Provider<BitmapLoader> bitmapRepositoryProvider;

  private final Provider<DayMask> dateRepositoryProvider;

  private final Provider<KeyValueStore> sharedPreferencesRepositoryProvider;

  public AlarmManagerRepositoryFactory(AlarmModule alarmModule,
      Provider<AlarmRepository> alarmListsRepositoryProvider,
      Provider<BitmapLoader> bitmapRepositoryProvider, Provider<DayMask> dateRepositoryProvider,
      Provider<KeyValueStore> sharedPreferencesRepositoryProvider) {
    this.alarmModule = alarmModule;
    this.alarmListsRepositoryProvider = alarmListsRepositoryProvider;
    this.bitmapRepositoryProvider = bitmapRepositoryProvider;
    this.dateRepositoryProvider = dateRepositoryProvider;
    this.sharedPreferencesRepositoryProvider = sharedPreferencesRepositoryProvider;
  }

  @Override
  public AlarmScheduler get() {
    // Java evaluates arguments left to right, so the dependencies are requested in this order on
    // every call. When the providers are DoubleCheck wrapped, as in the components, repeated calls
    // get the same dependency instances, while this factory still asks the module for a new
    // scheduler each time.
    return provideAlarmManagerRepository(alarmModule, alarmListsRepositoryProvider.get(), bitmapRepositoryProvider.get(), dateRepositoryProvider.get(), sharedPreferencesRepositoryProvider.get());
  }

  public static AlarmManagerRepositoryFactory create(AlarmModule alarmModule,
      Provider<AlarmRepository> alarmListsRepositoryProvider,
      Provider<BitmapLoader> bitmapRepositoryProvider, Provider<DayMask> dateRepositoryProvider,
      Provider<KeyValueStore> sharedPreferencesRepositoryProvider) {
    return new AlarmManagerRepositoryFactory(alarmModule, alarmListsRepositoryProvider, bitmapRepositoryProvider, dateRepositoryProvider, sharedPreferencesRepositoryProvider);
  }

  public static AlarmScheduler provideAlarmManagerRepository(AlarmModule instance,
      AlarmRepository alarmListsRepository, BitmapLoader bitmapRepository, DayMask dateRepository,
      KeyValueStore sharedPreferencesRepository) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so the
    // failure shows up here instead of in a binding that depends on the scheduler.
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmManagerRepository(alarmListsRepository, bitmapRepository, dateRepository, sharedPreferencesRepository));
  }
}
