/*
 * Copies a stored settings row into a NotificationSettings model field by field. Three booleans
 * become FlagState values, and the modification time becomes a day string.
 */
package jp.co.weltalin.android.vassist.mapper;

import android.text.format.DateFormat;

import jp.co.weltalin.android.vassist.data.entity.SettingsEntity;
import jp.co.weltalin.android.vassist.domain.model.NotificationSettings;

public class AlarmSettingMapper {

    /**
     * Long.MIN_VALUE marks a missing time and yields null. Any other value is formatted as a
     * yyyy-MM-dd day in the device's default time zone.
     */
    private String formatDay(long now) {
        return (now == Long.MIN_VALUE) ? null : (String) DateFormat.format("yyyy-MM-dd", now);
    }

    public NotificationSettings toNotificationModel(SettingsEntity entity) {

        NotificationSettings m = new NotificationSettings();
        m.id = entity.name;
        m.title = entity.path;
        // true maps to ENABLE's value and false to DISABLE's value. The same rule is applied to
        // pinned and hidden below.
        m.enabledFlag = entity.enabled ? NotificationSettings.FlagState.ENABLE.getValue() : NotificationSettings.FlagState.DISABLE.getValue();
        m.name = formatDay(entity.lastModified);
        m.url = entity.alias;
        m.description = entity.tag;
        m.imageUrl = entity.category;
        m.notifyFlag = entity.pinned ? NotificationSettings.FlagState.ENABLE.getValue() : NotificationSettings.FlagState.DISABLE.getValue();
        m.vibrateFlag = entity.hidden ? NotificationSettings.FlagState.ENABLE.getValue() : NotificationSettings.FlagState.DISABLE.getValue();
        m.lastUpdated = entity.note;

        return m;
    }
}
