/*
 * Supplies the string resolver by delegating to the module, with the result checked for null.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;

/**
 * 文字列プロバイダ
 */
public final class StringProviderRepositoryProvider implements Provider<StringResolver> {
  private final AlarmModule module;

  public StringProviderRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  public static StringProviderRepositoryProvider create(AlarmModule module) {
    return new StringProviderRepositoryProvider(module);
  }

  public static StringResolver provideStringProviderRepository(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideStringProviderRepository());
  }

  @Override
  public StringResolver get() {
    // Builds a new resolver per call unless wrapped. In the component it is memoized and consumed
    // only by the day-mask provider.
    return provideStringProviderRepository(module);
  }
}
