/*
 * Obtains the StringResolver from AlarmModule.provideStringProviderRepository on each get, going
 * through the static provideInstance so callers can also use it without a factory.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;

public final class StringProviderRepositoryFactory implements Provider {
  private final AlarmModule component;

  public StringProviderRepositoryFactory(AlarmModule component) {
    this.component = component;
  }

  @Override
  public StringResolver get() {
    return provideInstance(component);
  }

  public static StringProviderRepositoryFactory create(AlarmModule component) {
    return new StringProviderRepositoryFactory(component);
  }

  public static StringResolver provideInstance(AlarmModule component) {
    StringResolver resolver = component.provideStringProviderRepository();
    // The provides check throws if the module returns null, stopping injection here rather than
    // when a string is first resolved.
    dagger.internal.Preconditions.checkNotNullFromProvides(resolver);
    return resolver;
  }
}
