/*
 * Supplies the key-value store by delegating to the module, and rejects a null result with a
 * NullPointerException.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.d.b.storage.KeyValueStore;

/**
 * SharedPreferencesリポジトリ
 */
public final class SharedPreferencesRepositoryProvider implements Provider<KeyValueStore> {
  private final AlarmModule module;

  public SharedPreferencesRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  public static SharedPreferencesRepositoryProvider create(AlarmModule module) {
    return new SharedPreferencesRepositoryProvider(module);
  }

  public static KeyValueStore provideSharedPreferencesRepository(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferencesRepository());
  }

  @Override
  public KeyValueStore get() {
    // The module builds a new store on each call. The component's DoubleCheck wrapper makes the
    // scheduler and the view model receive the same store.
    return provideSharedPreferencesRepository(module);
  }
}
