/*
 * Supplies an AlarmRepository by passing a DAO and a database, each taken from its own provider,
 * to AlarmModule.provideAlarmListsRepository. get() resolves both providers on every call and
 * caches nothing, so repeated calls return whatever the module builds each time.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;

public final class AlarmListsRepositoryProvider implements javax.inject.Provider<AlarmRepository> {
  private final AlarmModule module;

  private final javax.inject.Provider<AlarmDao> alarmDaoProvider;

  private final javax.inject.Provider<AlarmDatabase> alarmDatabaseProvider;

  public AlarmListsRepositoryProvider(AlarmModule module, javax.inject.Provider<AlarmDao> alarmDaoProvider,
      javax.inject.Provider<AlarmDatabase> alarmDatabaseProvider) {
    this.module = module;
    this.alarmDaoProvider = alarmDaoProvider;
    this.alarmDatabaseProvider = alarmDatabaseProvider;
  }

  @Override
  public AlarmRepository get() {
    // The DAO provider is resolved before the database provider, because Java evaluates arguments
    // left to right.
    return provideAlarmListsRepository(module, alarmDaoProvider.get(), alarmDatabaseProvider.get());
  }

  public static AlarmListsRepositoryProvider create(AlarmModule module,
      javax.inject.Provider<AlarmDao> alarmDaoProvider, javax.inject.Provider<AlarmDatabase> alarmDatabaseProvider) {
    return new AlarmListsRepositoryProvider(module, alarmDaoProvider, alarmDatabaseProvider);
  }

  public static AlarmRepository provideAlarmListsRepository(AlarmModule instance, AlarmDao alarmDao,
      AlarmDatabase alarmDatabase) {
    AlarmRepository alarmListsRepository = instance.provideAlarmListsRepository(alarmDao, alarmDatabase);
    // Throws NullPointerException if the module returns null, so callers never receive a null
    // repository.
    dagger.internal.Preconditions.checkNotNullFromProvides(alarmListsRepository);
    return alarmListsRepository;
  }
}
