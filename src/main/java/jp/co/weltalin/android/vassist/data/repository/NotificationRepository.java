/*
 * Stores reminders in the GlobalAlarmDao singleton and converts between Reminder models,
 * ContentSettingEntity objects and ContentValues rows, creating a new ReminderMapper for each
 * call. Reads go from rows to entities to models, and writes go from models to entities to rows.
 * Update and delete are keyed by the reminder's id.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.vassist.data.entity.ContentSettingEntity;
import jp.co.weltalin.android.vassist.data.repository.database.GlobalAlarmDao;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.mapper.ReminderMapper;

public class NotificationRepository {
    /**
     * Converts rows one at a time and keeps their order; an empty list gives an empty list.
     */
    private List<ContentSettingEntity> toEntities(List<ContentValues> list) {
        List<ContentSettingEntity> entities = new ArrayList<>();
        for (ContentValues contentValues : list) {
            entities.add(ContentSettingEntity.fromContentValues(contentValues));
        }
        return entities;
    }

    /**
     * Deletes every alarm row and returns the result of deleteAll.
     */
    public int deleteAll() {
        return GlobalAlarmDao.getInstance().deleteAll();
    }

    public int delete(Reminder reminder) {
        // Only reminder.id is used, so the other fields need not match the stored row.
        return GlobalAlarmDao.getInstance().deleteById(reminder.id);
    }

    public List<Reminder> getEnabled() {
        return new ReminderMapper().toReminderModels(toEntities(GlobalAlarmDao.getInstance().getEnabled()));
    }

    public Reminder getById(long id) {
        return new ReminderMapper().toModel(ContentSettingEntity.fromContentValues(GlobalAlarmDao.getInstance().getById(id)));
    }

    public List<Reminder> getAll() {
        return new ReminderMapper().toReminderModels(toEntities(GlobalAlarmDao.getInstance().getAll()));
    }

    public long insert(Reminder reminder) {
        ContentSettingEntity entity = new ReminderMapper().toEntity(reminder);
        return GlobalAlarmDao.getInstance().insertAlarm(entity.toContentValues());
    }

    public long update(Reminder reminder) {
        // The row is selected by reminder.id and overwritten with the columns the entity writes;
        // the result of updateById is returned.
        return GlobalAlarmDao.getInstance().updateById(new ReminderMapper().toEntity(reminder).toContentValues(), reminder.id);
    }
}
