/*
 * Supplies a StringResolver from the module's provideStringProviderRepository and needs no inputs.
 * The resolver it yields is the input AlarmMapperFactory needs to build a DayMask.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;

public final class AlarmSchedulerFactory implements Provider<StringResolver> {
    private final AlarmModule module;

    public AlarmSchedulerFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmSchedulerFactory create(AlarmModule module) {
        return new AlarmSchedulerFactory(module);
    }

    public static StringResolver provideAlarmScheduler(AlarmModule module) {
        StringResolver stringResolver = module.provideStringProviderRepository();
        // A null resolver from the module raises NullPointerException here.
        dagger.internal.Preconditions.checkNotNullFromProvides(stringResolver);
        return stringResolver;
    }

    @Override
    public StringResolver get() {
        return provideAlarmScheduler(module);
    }
}
