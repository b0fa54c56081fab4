/*
 * Builds the user's NotificationSettings from the AppPreferences singleton. Each preference value
 * is copied into a SettingsEntity field, and then AlarmSettingMapper turns that entity into the
 * model.
 */
package jp.co.weltalin.android.vassist.data.repository;

import jp.co.weltalin.android.vassist.data.entity.SettingsEntity;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.NotificationSettings;
import jp.co.weltalin.android.vassist.mapper.AlarmSettingMapper;

public class ProfileRepository {
    public NotificationSettings getProfile() {
        SettingsEntity settingsEntity = new SettingsEntity();
        AppPreferences appPreferences = AppPreferences.getInstance();
        // The entity fields are reused as carriers: the user name goes into name, the birthday
        // into lastModified, and so on. AlarmSettingMapper must therefore read each field with the
        // meaning given here.
        settingsEntity.name = appPreferences.getUserNameAes();
        settingsEntity.path = appPreferences.getUserYomiAes();
        settingsEntity.enabled = appPreferences.isUserSan();
        settingsEntity.lastModified = appPreferences.getBirthday();
        settingsEntity.category = appPreferences.getAddressAes();
        settingsEntity.alias = appPreferences.getLatAes();
        settingsEntity.tag = appPreferences.getLonAes();
        settingsEntity.pinned = appPreferences.isServiceMail();
        settingsEntity.hidden = appPreferences.isServiceAddress();
        settingsEntity.note = appPreferences.getNewTalkBetaInfo();
        return new AlarmSettingMapper().toNotificationModel(settingsEntity);
    }
}
