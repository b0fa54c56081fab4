/*
 * Supplies the day mask by resolving a string resolver and passing it to the module, which builds
 * the mask around it. The result is checked for null.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;

/**
 * 日付リポジトリ
 */
public final class DateRepositoryProvider implements Provider<DayMask> {
  private final AlarmModule module;

  /**
   * Resolved on every get. In the component it is memoized, so any masks built share one resolver.
   */
  private final Provider<StringResolver> stringProviderRepositoryProvider;

  public DateRepositoryProvider(
      AlarmModule module, Provider<StringResolver> stringProviderRepositoryProvider) {
    this.module = module;
    this.stringProviderRepositoryProvider = stringProviderRepositoryProvider;
  }

  public static DateRepositoryProvider create(
      AlarmModule module, Provider<StringResolver> stringProviderRepositoryProvider) {
    return new DateRepositoryProvider(module, stringProviderRepositoryProvider);
  }

  /**
   * Static form for callers that already hold a resolver. It applies the same null check.
   */
  public static DayMask provideDateRepository(
      AlarmModule instance, StringResolver stringProviderRepository) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideDateRepository(stringProviderRepository));
  }

  @Override
  public DayMask get() {
    return provideDateRepository(module, stringProviderRepositoryProvider.get());
  }
}
