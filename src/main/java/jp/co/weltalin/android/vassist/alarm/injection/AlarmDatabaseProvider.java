/*
 * Supplies the Room alarm database by delegating to the module, which builds a new database on
 * each call, and rejects a null result.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;

/**
 * アラームデータベース
 */
public final class AlarmDatabaseProvider implements Provider<AlarmDatabase> {
  private final AlarmModule module;

  public AlarmDatabaseProvider(AlarmModule module) {
    this.module = module;
  }

  public static AlarmDatabaseProvider create(AlarmModule module) {
    return new AlarmDatabaseProvider(module);
  }

  public static AlarmDatabase provideAlarmDatabase(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmDatabase());
  }

  @Override
  public AlarmDatabase get() {
    // Nothing is cached here. Repeated get calls build repeated databases unless the caller wraps
    // this provider, as the component does with DoubleCheck.
    return provideAlarmDatabase(module);
  }
}
