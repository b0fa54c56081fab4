/*
 * Supplies an AlarmDatabase by forwarding each get to AlarmModule.provideAlarmDatabase through the
 * static provideAlarmDatabase, and a null result is rejected. This class keeps no cache of its
 * own, so every get reaches the module.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;

public final class AlarmDatabaseFactory implements Provider<AlarmDatabase> {
  private final AlarmModule alarmModule;

  public AlarmDatabaseFactory(AlarmModule alarmModule) {
    this.alarmModule = alarmModule;
  }

  @Override
  public AlarmDatabase get() {
    return provideAlarmDatabase(alarmModule);
  }

  public static AlarmDatabaseFactory create(AlarmModule alarmModule) {
    return new AlarmDatabaseFactory(alarmModule);
  }

  public static AlarmDatabase provideAlarmDatabase(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmDatabase());
  }
}
