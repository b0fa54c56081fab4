/*
 * Supplies an AlarmLogSender by resolving an AccessTokenProvider and passing it to the module
 * method provideUserRepository. get() repeats both steps on every call, so a sender is shared only
 * if whoever holds this provider caches its result.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;

public final class LogRepositoryProvider implements javax.inject.Provider<AlarmLogSender> {
  private final AlarmModule module;

  /**
   * Yields an AccessTokenProvider, whatever the field name says.
   */
  private final javax.inject.Provider<AccessTokenProvider> loginRepositoryProvider;

  public LogRepositoryProvider(AlarmModule module,
      javax.inject.Provider<AccessTokenProvider> loginRepositoryProvider) {
    this.module = module;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  @Override
  public AlarmLogSender get() {
    return provideLogRepository(module, loginRepositoryProvider.get());
  }

  public static LogRepositoryProvider create(AlarmModule module,
      javax.inject.Provider<AccessTokenProvider> loginRepositoryProvider) {
    return new LogRepositoryProvider(module, loginRepositoryProvider);
  }

  public static AlarmLogSender provideLogRepository(AlarmModule instance,
      AccessTokenProvider loginRepository) {
    AlarmLogSender logRepository = instance.provideUserRepository(loginRepository);
    // A null sender fails here with NullPointerException.
    dagger.internal.Preconditions.checkNotNullFromProvides(logRepository);
    return logRepository;
  }
}
