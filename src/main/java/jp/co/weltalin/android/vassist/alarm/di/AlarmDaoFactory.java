/*
 * Supplies an AlarmDao to the dependency graph as a javax.inject Provider. Each get first asks the
 * stored database provider for an AlarmDatabase, then passes it to AlarmModule.provideAlarmDao,
 * and a null result is rejected. The static provideAlarmDao lets a caller that already holds a
 * database skip the provider, and create is what the components call.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;

public final class AlarmDaoFactory implements Provider<AlarmDao> {
  private final AlarmModule alarmModule;

  private final Provider<AlarmDatabase> alarmDatabaseProvider;

  public AlarmDaoFactory(AlarmModule alarmModule,
      Provider<AlarmDatabase> alarmDatabaseProvider) {
    this.alarmModule = alarmModule;
    this.alarmDatabaseProvider = alarmDatabaseProvider;
  }

  @Override
  public AlarmDao get() {
    return provideAlarmDao(alarmModule, alarmDatabaseProvider.get());
  }

  public static AlarmDaoFactory create(AlarmModule alarmModule,
      Provider<AlarmDatabase> alarmDatabaseProvider) {
    return new AlarmDaoFactory(alarmModule, alarmDatabaseProvider);
  }

  public static AlarmDao provideAlarmDao(AlarmModule instance, AlarmDatabase alarmDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmDao(alarmDatabase));
  }
}
