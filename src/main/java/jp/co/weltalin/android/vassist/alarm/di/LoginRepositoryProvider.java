/*
 * Supplies an AccessTokenProvider straight from AlarmModule.provideLoginRepository, calling the
 * module on every get() without caching.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;

public final class LoginRepositoryProvider implements javax.inject.Provider<AccessTokenProvider> {
  private final AlarmModule module;

  public LoginRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  @Override
  public AccessTokenProvider get() {
    return provideLoginRepository(module);
  }

  public static LoginRepositoryProvider create(AlarmModule module) {
    return new LoginRepositoryProvider(module);
  }

  public static AccessTokenProvider provideLoginRepository(AlarmModule instance) {
    AccessTokenProvider loginRepository = instance.provideLoginRepository();
    // Rejects a null result with NullPointerException, so users of this provider can rely on a
    // non-null value.
    dagger.internal.Preconditions.checkNotNullFromProvides(loginRepository);
    return loginRepository;
  }
}
