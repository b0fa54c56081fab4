/*
 * Supplies a DayMask that the module's provideDateRepository builds from a StringResolver. get()
 * pulls the resolver from providerSource and passes it to the static provideAlarmMapper. The
 * resulting DayMask is in turn one of the inputs AlarmRepositoryFactory takes.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.domain.date.DayMask;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;

public final class AlarmMapperFactory implements Provider<DayMask> {
    private final AlarmModule module;
    private final Provider<StringResolver> providerSource;

    public AlarmMapperFactory(AlarmModule module, Provider<StringResolver> providerSource) {
        this.module = module;
        this.providerSource = providerSource;
    }

    public static AlarmMapperFactory create(AlarmModule module, Provider<StringResolver> providerSource) {
        return new AlarmMapperFactory(module, providerSource);
    }

    public static DayMask provideAlarmMapper(AlarmModule module, StringResolver stringResolver) {
        DayMask dayMask = module.provideDateRepository(stringResolver);
        // Rejects a null DayMask from the module with NullPointerException.
        dagger.internal.Preconditions.checkNotNullFromProvides(dayMask);
        return dayMask;
    }

    @Override
    public DayMask get() {
        return provideAlarmMapper(module, providerSource.get());
    }
}
