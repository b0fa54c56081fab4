/*
 * Supplies the access-token provider from the module, throwing a NullPointerException if the
 * module returns null.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;

/**
 * ログアカウント管理
 */
public final class LoginRepositoryProvider implements Provider<AccessTokenProvider> {
  private final AlarmModule module;

  public LoginRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  public static LoginRepositoryProvider create(AlarmModule module) {
    return new LoginRepositoryProvider(module);
  }

  public static AccessTokenProvider provideLoginRepository(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginRepository());
  }

  @Override
  public AccessTokenProvider get() {
    // Nothing is cached here. The component wraps this provider in DoubleCheck, so one token
    // provider is built per component.
    return provideLoginRepository(module);
  }
}
