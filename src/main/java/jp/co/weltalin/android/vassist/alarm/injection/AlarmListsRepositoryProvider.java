/*
 * Supplies the alarm repository by resolving a DAO and a database from two providers and handing
 * both to the module, which wraps them in an AlarmRepositoryImpl. In get the DAO is resolved
 * before the database. The module's result is checked for null before it is returned.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;

/**
 * アラームリポジトリ
 */
public final class AlarmListsRepositoryProvider implements Provider<AlarmRepository> {
  private final AlarmModule module;

  /**
   * The DAO provider itself depends on a database provider. The component passes the same memoized
   * database provider here and to the DAO provider, so the DAO and the database belong together.
   */
  private final Provider<AlarmDao> alarmDaoProvider;

  private final Provider<AlarmDatabase> databaseProvider;

  public AlarmListsRepositoryProvider(
      AlarmModule module,
      Provider<AlarmDao> alarmDaoProvider,
      Provider<AlarmDatabase> databaseProvider) {
    this.module = module;
    this.alarmDaoProvider = alarmDaoProvider;
    this.databaseProvider = databaseProvider;
  }

  public static AlarmListsRepositoryProvider create(
      AlarmModule module,
      Provider<AlarmDao> alarmDaoProvider,
      Provider<AlarmDatabase> databaseProvider) {
    return new AlarmListsRepositoryProvider(module, alarmDaoProvider, databaseProvider);
  }

  public static AlarmRepository provideAlarmListsRepository(
      AlarmModule instance, AlarmDao alarmDao, AlarmDatabase alarmDatabase) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideAlarmListsRepository(alarmDao, alarmDatabase));
  }

  @Override
  public AlarmRepository get() {
    return provideAlarmListsRepository(module, alarmDaoProvider.get(), databaseProvider.get());
  }
}
