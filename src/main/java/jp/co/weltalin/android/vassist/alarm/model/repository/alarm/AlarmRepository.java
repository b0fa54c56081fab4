/*
 * Declares the alarm storage operations the rest of the app works with. They mirror the DAO
 * queries and add close() for releasing the underlying database.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

import java.util.List;

public interface AlarmRepository {
    void setEnabled(int id, boolean enabled);

    void deleteById(int id);

    void updateAlarm(AlarmEntity alarmEntity);

    /**
     * Implementations may close the whole shared database, not just this view of it.
     */
    void close();

    void updateEnabledAndTime(int id, boolean enabled, long nextAlarmTime);

    List<AlarmEntity> getAlarmsByDaysOfWeek(long daysOfWeek);

    List<AlarmEntity> getAlarmsByRingTime(long ringTime);

    AlarmEntity getById(int id);

    long insertAlarm(AlarmEntity alarmEntity);

    List<AlarmEntity> getAlarmsByIds(List<Integer> ids);

    List<AlarmEntity> getAlarmsByAlarmTime(long alarmTime);

    List<AlarmEntity> getAllAlarms();

}
