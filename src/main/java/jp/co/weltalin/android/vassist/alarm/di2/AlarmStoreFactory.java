/*
 * Supplies an SdkVersion from the module's provideOsVersionChecker and takes no inputs. get() and
 * the static provideAlarmStore share the same path, and AlarmInteractorFactory takes this type as
 * its first dependency.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.device.SdkVersion;

public final class AlarmStoreFactory implements Provider<SdkVersion> {
    private final AlarmModule module;

    public AlarmStoreFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmStoreFactory create(AlarmModule module) {
        return new AlarmStoreFactory(module);
    }

    public static SdkVersion provideAlarmStore(AlarmModule module) {
        SdkVersion sdkVersion = module.provideOsVersionChecker();
        // Null from the module ends here with NullPointerException.
        dagger.internal.Preconditions.checkNotNullFromProvides(sdkVersion);
        return sdkVersion;
    }

    @Override
    public SdkVersion get() {
        return provideAlarmStore(module);
    }
}
