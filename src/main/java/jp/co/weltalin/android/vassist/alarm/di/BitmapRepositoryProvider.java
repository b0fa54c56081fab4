/*
 * Supplies a BitmapLoader by delegating to AlarmModule.provideBitmapRepository on every get(),
 * with no caching and no other inputs.
 */
package jp.co.weltalin.android.vassist.alarm.di;

import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;

public final class BitmapRepositoryProvider implements javax.inject.Provider<BitmapLoader> {
  private final AlarmModule module;

  public BitmapRepositoryProvider(AlarmModule module) {
    this.module = module;
  }

  @Override
  public BitmapLoader get() {
    return provideBitmapRepository(module);
  }

  public static BitmapRepositoryProvider create(AlarmModule module) {
    return new BitmapRepositoryProvider(module);
  }

  public static BitmapLoader provideBitmapRepository(AlarmModule instance) {
    BitmapLoader bitmapRepository = instance.provideBitmapRepository();
    // Fails with NullPointerException if the module returns null.
    dagger.internal.Preconditions.checkNotNullFromProvides(bitmapRepository);
    return bitmapRepository;
  }
}
