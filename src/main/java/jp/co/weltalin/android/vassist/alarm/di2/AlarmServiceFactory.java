/*
 * Supplies a BitmapLoader through the module's provideBitmapRepository, with get() forwarding to
 * the static provideAlarmService. The loader is one of AlarmRepositoryFactory's four inputs.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.image.BitmapLoader;

public final class AlarmServiceFactory implements Provider<BitmapLoader> {
    private final AlarmModule module;

    public AlarmServiceFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmServiceFactory create(AlarmModule module) {
        return new AlarmServiceFactory(module);
    }

    public static BitmapLoader provideAlarmService(AlarmModule module) {
        BitmapLoader bitmapLoader = module.provideBitmapRepository();
        // Throws NullPointerException if the module returns null.
        dagger.internal.Preconditions.checkNotNullFromProvides(bitmapLoader);
        return bitmapLoader;
    }

    @Override
    public BitmapLoader get() {
        return provideAlarmService(module);
    }
}
