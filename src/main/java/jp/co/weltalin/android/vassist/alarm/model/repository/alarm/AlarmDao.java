/*
 * Declares the data-access contract for alarm rows: insert, update and delete of AlarmEntity
 * values, lookups by id, id list, alarm time, ring time or days of week, and enabled-flag and
 * next-time updates. The nested holder and initialized flag run setup when the interface itself is
 * first initialized.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

import java.util.List;

public interface AlarmDao {

    /**
     * Holder whose single instance is created when this interface is initialized
     */
    final class AlarmDaoHolder {
        static final AlarmDaoHolder instance = new AlarmDaoHolder();
        private AlarmDaoHolder() {
        }
    }

    /**
     * This field is implicitly public static final. Evaluating it calls initialize(), which reads
     * AlarmDaoHolder.instance and so forces the holder class to load; the result is always true.
     */
    boolean initialized = initialize();

    static boolean initialize() {
        return AlarmDaoHolder.instance != null;
    }

    long insertAlarm(AlarmEntity alarmEntity);

    void deleteById(int id);

    void updateAlarm(AlarmEntity alarmEntity);

    List<AlarmEntity> getAllAlarms();

    List<AlarmEntity> getAlarmsByAlarmTime(long alarmTime);

    List<AlarmEntity> getAlarmsByDaysOfWeek(long daysOfWeek);

    AlarmEntity getById(int id);

    List<AlarmEntity> getAlarmsByIds(List<Integer> ids);

    List<AlarmEntity> getAlarmsByRingTime(long ringTime);

    void setEnabled(int id, boolean enabled);

    void updateEnabledAndTime(int id, boolean enabled, long nextAlarmTime);
}
