/*
 * Supplies an AlarmDao that the module builds from an AlarmDatabase. get() first resolves the
 * database through databaseProvider, then hands it to the static provideAlarmDao. Whether
 * successive calls see the same database depends on how databaseProvider was built.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;

public final class AlarmDaoFactory implements Provider<AlarmDao> {
    private final AlarmModule module;
    private final Provider<AlarmDatabase> databaseProvider;

    public AlarmDaoFactory(AlarmModule module, Provider<AlarmDatabase> databaseProvider) {
        this.module = module;
        this.databaseProvider = databaseProvider;
    }

    public static AlarmDaoFactory create(AlarmModule module, Provider<AlarmDatabase> databaseProvider) {
        return new AlarmDaoFactory(module, databaseProvider);
    }

    public static AlarmDao provideAlarmDao(AlarmModule module, AlarmDatabase database) {
        AlarmDao alarmDao = module.provideAlarmDao(database);
        // Null from the module is rejected with NullPointerException.
        dagger.internal.Preconditions.checkNotNullFromProvides(alarmDao);
        return alarmDao;
    }

    @Override
    public AlarmDao get() {
        return provideAlarmDao(module, databaseProvider.get());
    }
}
