package jp.co.weltalin.android.vassist.data.entity;

import android.content.ContentValues;

import jp.co.weltalin.android.vassist.domain.model.AlarmKind;

/**
 * One row of table_global_alarm: its kind, whether it is on, and its settings as JSON text.
 */
public class ContentSettingEntity {
    public int id;
    public AlarmKind type = AlarmKind.UNKNOWN;
    public boolean enable;
    public String content;

    public static ContentSettingEntity fromContentValues(ContentValues values) {
        ContentSettingEntity entity = new ContentSettingEntity();
        if (values == null) {
            return entity;
        }
        Integer id = values.getAsInteger("_id");
        entity.id = id != null ? id : 0;
        Integer type = values.getAsInteger("type");
        entity.type = type != null ? AlarmKind.fromValue(type) : AlarmKind.UNKNOWN;
        Integer enable = values.getAsInteger("enable");
        entity.enable = enable != null && enable != 0;
        entity.content = values.getAsString("content");
        return entity;
    }

    /**
     * The row to store; _id is left to the database.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("type", type.getValue());
        values.put("content", content);
        values.put("enable", enable ? 1 : 0);
        return values;
    }
}
