/*
 * Supplies the SdkVersion binding by forwarding each get to
 * AlarmModule.provideAlarmOsVersionChecker and rejecting a null result. The module returns the
 * same static INSTANCE, so every get yields one shared object even without the DoubleCheck
 * wrapping that the components add.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;

public final class AlarmOsVersionCheckerFactory implements Provider<SdkVersion> {
  private final AlarmModule alarmModule;

  public AlarmOsVersionCheckerFactory(AlarmModule alarmModule) {
    this.alarmModule = alarmModule;
  }

  @Override
  public SdkVersion get() {
    return provideAlarmOsVersionChecker(alarmModule);
  }

  public static AlarmOsVersionCheckerFactory create(AlarmModule alarmModule) {
    return new AlarmOsVersionCheckerFactory(alarmModule);
  }

  public static SdkVersion provideAlarmOsVersionChecker(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAlarmOsVersionChecker());
  }
}
