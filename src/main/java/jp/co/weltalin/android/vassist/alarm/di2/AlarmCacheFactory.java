/*
 * Supplies a DeviceChecker by asking the module's providePermissionRepository for one. get() and
 * the static provideAlarmCache share this single path, and the factory keeps no state besides the
 * module.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.device.DeviceChecker;

public final class AlarmCacheFactory implements Provider<DeviceChecker> {
    private final AlarmModule module;

    public AlarmCacheFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmCacheFactory create(AlarmModule module) {
        return new AlarmCacheFactory(module);
    }

    public static DeviceChecker provideAlarmCache(AlarmModule module) {
        DeviceChecker deviceChecker = module.providePermissionRepository();
        // A null result from the module throws NullPointerException here instead of being
        // injected.
        dagger.internal.Preconditions.checkNotNullFromProvides(deviceChecker);
        return deviceChecker;
    }

    @Override
    public DeviceChecker get() {
        return provideAlarmCache(module);
    }
}
