/*
 * Supplies an AccessTokenProvider, the type AlarmBinderFactory consumes, by calling the module's
 * provideLoginRepository. get() simply forwards to the static provideAlarmHelper with the held
 * module.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;

public final class AlarmHelperFactory implements Provider<AccessTokenProvider> {
    private final AlarmModule module;

    public AlarmHelperFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmHelperFactory create(AlarmModule module) {
        return new AlarmHelperFactory(module);
    }

    public static AccessTokenProvider provideAlarmHelper(AlarmModule module) {
        AccessTokenProvider accessTokenProvider = module.provideLoginRepository();
        // A null return from the module stops here with NullPointerException rather than reaching
        // dependents.
        dagger.internal.Preconditions.checkNotNullFromProvides(accessTokenProvider);
        return accessTokenProvider;
    }

    @Override
    public AccessTokenProvider get() {
        return provideAlarmHelper(module);
    }
}
