/*
 * Supplies a bitmap loader by delegating to the module, with a null check on the result.
 */
package jp.co.weltalin.android.vassist.alarm.injection;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;

/**
 * 画像ローダー
 */
public final class BitmapRepositoryProvider implements Provider<BitmapLoader> {
  private final AlarmModule module;

  public BitmapRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  public static BitmapRepositoryProvider create(AlarmModule module) {
    return new BitmapRepositoryProvider(module);
  }

  public static BitmapLoader provideBitmapRepository(AlarmModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBitmapRepository());
  }

  @Override
  public BitmapLoader get() {
    // Each call makes a new loader, because the module builds one per call. Sharing depends on a
    // wrapping provider.
    return provideBitmapRepository(module);
  }
}
