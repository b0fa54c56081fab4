/*
 * Moves reminders between three forms: the Reminder model, a ContentSettingEntity whose content
 * holds the reminder as a JSON object, and the broadcast PendingIntent that fires it. toEntity
 * writes the JSON keys defined below and toModel reads the same keys back, so the two must change
 * together. toReminderModels applies toModel to each entity in a list. createPendingIntent targets
 * GlobalAlarmReceiver and needs CommonApplication to be running.
 */
package jp.co.weltalin.android.vassist.mapper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.common.CommonApplication;
import jp.co.weltalin.android.vassist.data.entity.ContentSettingEntity;
import jp.co.weltalin.android.vassist.domain.model.AlarmKind;
import jp.co.weltalin.android.vassist.domain.model.LaunchTarget;
import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.presentation.model.receiver.GlobalAlarmReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ReminderMapper converts between reminder models, stored entities and alarm intents.
 *
 */
public class ReminderMapper {

    /**
     * Keys shared by toEntity and toModel. If a key is renamed, content stored under the old name
     * fails to read, and toModel leaves that field and every later one at its default.
     */
    static final String JSON_TRIGGER_TIME       = "trigger_time";
    static final String JSON_TRIGGER_TYPE       = "trigger_type";
    static final String JSON_TRIGGER_PLACE_NAME = "trigger_place_name";
    static final String JSON_TRIGGER_PLACE_ADDR = "trigger_place_address";
    static final String JSON_TRIGGER_PLACE_LAT  = "trigger_place_lat";
    static final String JSON_TRIGGER_PLACE_LON  = "trigger_place_lon";
    static final String JSON_GEOFENCE_TYPE      = "geofence_transition_type";
    static final String JSON_LAUNCH_TYPE        = "launch_option_type";
    static final String JSON_LAUNCH_OPTION      = "launch_option";

    static final String JSON_TITLE              = "title";
    static final String JSON_SUBTITLE           = "subtitle";

    public PendingIntent createPendingIntent(Reminder reminder) {

        // Uses the application context, so no Activity is needed. CommonApplication must already
        // be created.
        Context context = CommonApplication.getInstance().getApplicationContext();
        Intent intent = new Intent(context, GlobalAlarmReceiver.class);
        PendingIntent pendingIntent;

        // Matching PendingIntents ignores extras, and every reminder uses request code 0. The id
        // placed in the type is what keeps reminders apart: ids 5 and 6 give types "5" and "6" and
        // therefore separate PendingIntents.
        intent.setType(String.valueOf(reminder.id));
        intent.setAction("alarm_intent_action_reminder");
        intent.putExtra("intent_key_notification_id", reminder.id);
        // A null or empty title is replaced with a fixed fallback text so the notification always
        // has a title.
        String title = TextUtils.isEmpty(reminder.title) ? "\u30bf\u30a4\u30c8\u30eb\u306a\u3057" : reminder.title;
        intent.putExtra("intent_key_notification_title", title);
        intent.putExtra("intent_key_notification_content_text", reminder.text);
        intent.putExtra("intent_key_notification_trigger_time", reminder.time);

        // The launch extras are added only when there is both a target and a non-empty option.
        // Otherwise the receiver gets neither key.
        if (reminder.launchTarget != null && !TextUtils.isEmpty(reminder.extra)) {
            intent.putExtra("intent_key_notification_launch_option_type", reminder.launchTarget.getValue());
            intent.putExtra("intent_key_notificatoin_launch_option", reminder.extra);
        }

        // FLAG_CANCEL_CURRENT cancels an existing matching PendingIntent before creating this one.
        // Earlier holders of the old one stop working, and the new extras take effect.
        pendingIntent = PendingIntent.getBroadcast(CommonApplication.getInstance().getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * Keeps the input order, and an empty list gives an empty list. A malformed content becomes a
     * partly filled Reminder rather than an exception, because toModel catches JSON errors.
     */
    public List<Reminder> toReminderModels(List<ContentSettingEntity> entities) {
        List<Reminder> reminders = new ArrayList<>();
        for (ContentSettingEntity entity : entities) {
            reminders.add(toModel(entity));
        }
        return reminders;
    }

    /**
     * Requires non-null triggerType and launchTarget, since both are dereferenced. No id is set,
     * and the type is always AlarmKind.Reminder.
     */
    public ContentSettingEntity toEntity(Reminder reminder) {

        ContentSettingEntity entity = new ContentSettingEntity();
        JSONObject data = new JSONObject();

        entity.type = AlarmKind.Reminder;
        entity.enable = reminder.enabled;

        // A JSONException stops the remaining puts, but the keys written so far still end up in
        // content. For example, a NaN latitude throws and leaves out the longitude, geofence and
        // launch keys.
        try {
            data.put(JSON_TITLE, reminder.title);
            data.put(JSON_SUBTITLE, reminder.text);

            data.put(JSON_TRIGGER_TYPE, reminder.triggerType.getValue());
            data.put(JSON_TRIGGER_TIME, reminder.time);

            data.put(JSON_TRIGGER_TYPE, reminder.triggerType.getValue());
            data.put(JSON_TRIGGER_PLACE_NAME, reminder.packageName);
            data.put(JSON_TRIGGER_PLACE_ADDR, reminder.actionUri);
            data.put(JSON_TRIGGER_PLACE_LAT, reminder.triggerLatitude);
            data.put(JSON_TRIGGER_PLACE_LON, reminder.triggerLongitude);
            data.put(JSON_GEOFENCE_TYPE, reminder.requestCode);

            data.put(JSON_LAUNCH_TYPE, reminder.launchTarget.getValue());
            data.put(JSON_LAUNCH_OPTION, reminder.extra);
        } catch (JSONException ex) {
        }
        entity.content = data.toString();

        return entity;
    }

    /**
     * Keys are read in order, and the first missing or mistyped key throws. Fields read before
     * that keep their values and the rest keep Reminder's defaults. For example, content without
     * launch_option_type leaves launchTarget and extra unset.
     */
    public Reminder toModel(ContentSettingEntity entity) {

        Reminder reminder = new Reminder();

        reminder.id = entity.id;
        reminder.enabled = entity.enable;

        try {
            JSONObject obj = new JSONObject(entity.content);

            reminder.title = obj.getString(JSON_TITLE);
            reminder.text = obj.getString(JSON_SUBTITLE);

            reminder.triggerType = Reminder.TriggerType.fromValue(obj.getInt(JSON_TRIGGER_TYPE));
            reminder.time = obj.getLong(JSON_TRIGGER_TIME);

            reminder.packageName       = obj.getString(JSON_TRIGGER_PLACE_NAME);
            reminder.actionUri        = obj.getString(JSON_TRIGGER_PLACE_ADDR);
            reminder.triggerLatitude   = obj.getDouble(JSON_TRIGGER_PLACE_LAT);
            reminder.triggerLongitude  = obj.getDouble(JSON_TRIGGER_PLACE_LON);
            reminder.requestCode = obj.getInt(JSON_GEOFENCE_TYPE);

            reminder.launchTarget = LaunchTarget.fromValue(obj.getInt(JSON_LAUNCH_TYPE));
            reminder.extra = obj.getString(JSON_LAUNCH_OPTION);
        } catch (JSONException ex) {
        }
        return reminder;
    }
}
