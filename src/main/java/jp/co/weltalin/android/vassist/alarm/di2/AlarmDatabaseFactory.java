/*
 * Supplies the AlarmDatabase from the module's provideAlarmDatabase. It takes no dependencies, so
 * get() and the static provideAlarmDatabase run the same single call, and each get() invokes the
 * module method anew.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;

public final class AlarmDatabaseFactory implements Provider<AlarmDatabase> {
    private final AlarmModule module;

    public AlarmDatabaseFactory(AlarmModule module) {
        this.module = module;
    }

    public static AlarmDatabaseFactory create(AlarmModule module) {
        return new AlarmDatabaseFactory(module);
    }

    public static AlarmDatabase provideAlarmDatabase(AlarmModule module) {
        AlarmDatabase alarmDatabase = module.provideAlarmDatabase();
        // Throws NullPointerException if the module returned null.
        dagger.internal.Preconditions.checkNotNullFromProvides(alarmDatabase);
        return alarmDatabase;
    }

    @Override
    public AlarmDatabase get() {
        return provideAlarmDatabase(module);
    }
}
