/*
 * Obtains the KeyValueStore from AlarmModule.provideSharedPreferencesRepository on each get, going
 * through the static provideInstance so callers can also use it without a factory.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import javax.inject.Provider;

import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;

public final class SharedPreferencesRepositoryFactory implements Provider {
  private final AlarmModule component;

  public SharedPreferencesRepositoryFactory(AlarmModule component) {
    this.component = component;
  }

  @Override
  public KeyValueStore get() {
    return provideInstance(component);
  }

  public static SharedPreferencesRepositoryFactory create(AlarmModule component) {
    return new SharedPreferencesRepositoryFactory(component);
  }

  public static KeyValueStore provideInstance(AlarmModule component) {
    KeyValueStore store = component.provideSharedPreferencesRepository();
    // The provides check throws if the module yields null, so injection fails at this provider
    // rather than when the store is first used.
    dagger.internal.Preconditions.checkNotNullFromProvides(store);
    return store;
  }
}
