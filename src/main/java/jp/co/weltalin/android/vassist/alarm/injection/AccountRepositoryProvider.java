/*
 * Supplies the log sender by resolving an access-token provider and passing it to the module's
 * provideAccountRepository. The module's result is checked for null before it is returned.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;

/**
 * ログアカウントリポジトリ
 */
public final class AccountRepositoryProvider implements Provider<AlarmLogSender> {
  private final AlarmModule module;

  private final Provider<AccessTokenProvider> loginRepositoryProvider;

  public AccountRepositoryProvider(
      AlarmModule module, Provider<AccessTokenProvider> loginRepositoryProvider) {
    this.module = module;
    this.loginRepositoryProvider = loginRepositoryProvider;
  }

  public static AccountRepositoryProvider create(
      AlarmModule module, Provider<AccessTokenProvider> loginRepositoryProvider) {
    return new AccountRepositoryProvider(module, loginRepositoryProvider);
  }

  public static AlarmLogSender provideAccountRepository(
      AlarmModule instance, AccessTokenProvider loginRepository) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers never receive a null sender.
    return Preconditions.checkNotNullFromProvides(
        instance.provideAccountRepository(loginRepository));
  }

  @Override
  public AlarmLogSender get() {
    // The token provider is resolved on every get. Whether it is shared depends on the provider
    // passed in, and the component passes a memoized one.
    return provideAccountRepository(module, loginRepositoryProvider.get());
  }
}
