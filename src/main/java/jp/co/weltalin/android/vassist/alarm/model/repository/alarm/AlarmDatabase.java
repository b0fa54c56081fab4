package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import androidx.room.RoomDatabase;

/**
 * Room database for table_alarm; AlarmDatabase_Impl supplies the implementation.
 */
public abstract class AlarmDatabase extends RoomDatabase {

    /**
     * alarm dao を取得
     *
     * @return alarm dao
     */
    public abstract AlarmDao getAlarmDao();
}
