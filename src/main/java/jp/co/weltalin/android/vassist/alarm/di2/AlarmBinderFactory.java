/*
 * Supplies an AlarmLogSender to Dagger by passing an AccessTokenProvider into the module's
 * provideLogRepository. get() fetches that token provider from helperProvider on each call and
 * then delegates to the static provideAlarmBinder, which callers already holding both arguments
 * can also use directly.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.domain.log.AlarmLogSender;
import jp.co.weltalin.android.vassist.alarm.login.AccessTokenProvider;

public final class AlarmBinderFactory implements Provider<AlarmLogSender> {
    private final AlarmModule module;
    private final Provider<AccessTokenProvider> helperProvider;

    public AlarmBinderFactory(AlarmModule module, Provider<AccessTokenProvider> helperProvider) {
        this.module = module;
        this.helperProvider = helperProvider;
    }

    public static AlarmBinderFactory create(AlarmModule module, Provider<AccessTokenProvider> helperProvider) {
        return new AlarmBinderFactory(module, helperProvider);
    }

    public static AlarmLogSender provideAlarmBinder(AlarmModule module, AccessTokenProvider accessTokenProvider) {
        AlarmLogSender alarmLogSender = module.provideLogRepository(accessTokenProvider);
        // Fails with a NullPointerException if the module method returned null, so a null sender
        // never reaches an injection site.
        dagger.internal.Preconditions.checkNotNullFromProvides(alarmLogSender);
        return alarmLogSender;
    }

    @Override
    public AlarmLogSender get() {
        return provideAlarmBinder(module, helperProvider.get());
    }
}
