/*
 * Supplies an AlarmRepository that the module's provideAlarmListsRepository builds from both an
 * AlarmDao and an AlarmDatabase. get() resolves the DAO first and the database second, then calls
 * the static provideAlarmSource. AlarmDaoFactory also builds its DAO from an AlarmDatabase, so
 * whether both arguments refer to one database depends on how the database provider is scoped.
 */
package jp.co.weltalin.android.vassist.alarm.di2;

import javax.inject.Provider;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDao;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmDatabase;
import jp.co.weltalin.android.vassist.alarm.model.repository.alarm.AlarmRepository;

public final class AlarmSourceFactory implements Provider<AlarmRepository> {
    private final AlarmModule module;
    private final Provider<AlarmDao> daoProvider;
    private final Provider<AlarmDatabase> databaseProvider;

    public AlarmSourceFactory(AlarmModule module, Provider<AlarmDao> daoProvider, Provider<AlarmDatabase> databaseProvider) {
        this.module = module;
        this.daoProvider = daoProvider;
        this.databaseProvider = databaseProvider;
    }

    public static AlarmSourceFactory create(AlarmModule module, Provider<AlarmDao> daoProvider, Provider<AlarmDatabase> databaseProvider) {
        return new AlarmSourceFactory(module, daoProvider, databaseProvider);
    }

    public static AlarmRepository provideAlarmSource(AlarmModule module, AlarmDao alarmDao, AlarmDatabase alarmDatabase) {
        AlarmRepository alarmRepository = module.provideAlarmListsRepository(alarmDao, alarmDatabase);
        // A null repository from the module throws NullPointerException.
        dagger.internal.Preconditions.checkNotNullFromProvides(alarmRepository);
        return alarmRepository;
    }

    @Override
    public AlarmRepository get() {
        return provideAlarmSource(module, daoProvider.get(), databaseProvider.get());
    }
}
