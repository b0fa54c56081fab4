/*
 * Supplies the SdkVersion instance the module returns, failing with a NullPointerException if it
 * is null.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;

/**
 * SDKバージョン
 */
public final class AppRepositoryProvider implements Provider<SdkVersion> {
  private final AlarmModule module;

  public AppRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  public static AppRepositoryProvider create(AlarmModule module) {
    return new AppRepositoryProvider(module);
  }

  public static SdkVersion provideAppRepository(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideAppRepository());
  }

  @Override
  public SdkVersion get() {
    // Calls the module each time. Since the module returns one shared instance, repeated calls
    // yield the same object.
    return provideAppRepository(module);
  }
}
