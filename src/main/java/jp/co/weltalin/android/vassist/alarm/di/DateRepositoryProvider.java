/*
 * Supplies a DayMask by resolving a StringResolver from its provider and passing it to
 * AlarmModule.provideDateRepository. Each get() resolves the resolver again and asks the module
 * anew, so nothing is kept between calls.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;

public final class DateRepositoryProvider implements javax.inject.Provider<DayMask> {
  private final AlarmModule module;

  /**
   * Despite its name, this yields a StringResolver, the only input the DayMask needs here.
   */
  private final javax.inject.Provider<StringResolver> stringProviderRepositoryProvider;

  public DateRepositoryProvider(AlarmModule module,
      javax.inject.Provider<StringResolver> stringProviderRepositoryProvider) {
    this.module = module;
    this.stringProviderRepositoryProvider = stringProviderRepositoryProvider;
  }

  @Override
  public DayMask get() {
    return provideDateRepository(module, stringProviderRepositoryProvider.get());
  }

  public static DateRepositoryProvider create(AlarmModule module,
      javax.inject.Provider<StringResolver> stringProviderRepositoryProvider) {
    return new DateRepositoryProvider(module, stringProviderRepositoryProvider);
  }

  public static DayMask provideDateRepository(AlarmModule instance,
      StringResolver stringProviderRepository) {
    DayMask dateRepository = instance.provideDateRepository(stringProviderRepository);
    // A null from the module raises NullPointerException instead of being returned.
    dagger.internal.Preconditions.checkNotNullFromProvides(dateRepository);
    return dateRepository;
  }
}
