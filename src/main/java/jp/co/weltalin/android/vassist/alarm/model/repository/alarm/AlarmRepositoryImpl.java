/*
 * Implements the repository as a thin pass-through. Each data call goes straight to the injected
 * DAO, and close() shuts the database given at construction. Object arguments are checked for null
 * before delegation, so a null fails fast here rather than inside Room.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

import java.util.List;

public final class AlarmRepositoryImpl implements AlarmRepository {

    private final AlarmDao alarmDao;

    /**
     * The database is held only so that close() can reach it. Queries never go through this field
     * directly.
     */
    private final AlarmDatabase database;

    public AlarmRepositoryImpl(AlarmDao alarmDao, AlarmDatabase alarmDatabase) {
        // Both dependencies are required; a null for either fails at construction instead of at
        // first use.
        Intrinsics.checkNotNullParameter(alarmDao, "alarmDao");
        Intrinsics.checkNotNullParameter(alarmDatabase, "alarmDatabase");
        this.alarmDao = alarmDao;
        this.database = alarmDatabase;
    }

    @Override
    public void setEnabled(int id, boolean enabled) {
        this.alarmDao.setEnabled(id, enabled);
    }

    @Override
    public void deleteById(int id) {
        this.alarmDao.deleteById(id);
    }

    @Override
    public void updateAlarm(AlarmEntity alarmEntity) {
        Intrinsics.checkNotNullParameter(alarmEntity, "alarmEntity");
        this.alarmDao.updateAlarm(alarmEntity);
    }

    @Override
    public void close() {
        // This closes the database object itself, so any other holder of the same AlarmDatabase
        // loses access too.
        this.database.close();
    }

    @Override
    public void updateEnabledAndTime(int id, boolean enabled, long nextAlarmTime) {
        this.alarmDao.updateEnabledAndTime(id, enabled, nextAlarmTime);
    }

    @Override
    public List<AlarmEntity> getAlarmsByDaysOfWeek(long daysOfWeek) {
        return this.alarmDao.getAlarmsByDaysOfWeek(daysOfWeek);
    }

    @Override
    public List<AlarmEntity> getAlarmsByRingTime(long ringTime) {
        return this.alarmDao.getAlarmsByRingTime(ringTime);
    }

    @Override
    public AlarmEntity getById(int id) {
        return this.alarmDao.getById(id);
    }

    @Override
    public long insertAlarm(AlarmEntity alarmEntity) {
        Intrinsics.checkNotNullParameter(alarmEntity, "alarmEntity");
        return this.alarmDao.insertAlarm(alarmEntity);
    }

    @Override
    public List<AlarmEntity> getAlarmsByIds(List<Integer> ids) {
        // Only the list reference is checked. An empty list is passed on to the DAO unchanged.
        Intrinsics.checkNotNullParameter(ids, "ids");
        return this.alarmDao.getAlarmsByIds(ids);
    }

    @Override
    public List<AlarmEntity> getAlarmsByAlarmTime(long alarmTime) {
        return this.alarmDao.getAlarmsByAlarmTime(alarmTime);
    }

    @Override
    public List<AlarmEntity> getAllAlarms() {
        return this.alarmDao.getAllAlarms();
    }
}
