/*
 * Supplies the alarm DAO by asking the database provider for an AlarmDatabase and letting the
 * module read the DAO from it.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;

/**
 * アラームDao
 */
public final class AlarmDaoProvider implements Provider<AlarmDao> {
  private final AlarmModule module;

  private final Provider<AlarmDatabase> databaseProvider;

  public AlarmDaoProvider(AlarmModule module, Provider<AlarmDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  public static AlarmDaoProvider create(
      AlarmModule module, Provider<AlarmDatabase> databaseProvider) {
    return new AlarmDaoProvider(module, databaseProvider);
  }

  public static AlarmDao provideAlarmDao(AlarmModule instance, AlarmDatabase alarmDatabase) {
    // Throws a NullPointerException if the module returns null instead of a DAO.
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmDao(alarmDatabase));
  }

  @Override
  public AlarmDao get() {
    // The database provider is asked first on each call, so the DAO comes from whichever database
    // instance that provider returns.
    return provideAlarmDao(module, databaseProvider.get());
  }
}
