/*
 * Assembles ChatRequest objects for the alarm, howto, notification, suggest, talk and text
 * triggers. Each public builder calls the static buildRecord with its trigger name and a fresh
 * timestamp, and most pass a newly created unique ID. buildRecord adds device location, status,
 * profile, preference-based session settings and the history of stored conversation records from
 * TalkUtils. buildAlarmRecord then layers alarm settings from the Intent on top.
 */
package jp.co.weltalin.android.vassist.notification.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import java.util.List;

import jp.co.weltalin.android.vassist.alarm2.AlarmSoundTypes;
import jp.co.weltalin.android.vassist.alarmcheck.TalkUtils;
import jp.co.weltalin.android.vassist.alarmcheck.TrackingHelper;
import jp.co.weltalin.android.vassist.usecase.DateFormatter;
import jp.co.weltalin.android.vassist.usecase.ProfileSource;
import jp.co.weltalin.android.vassist.usecase.StatusProvider;
import jp.co.weltalin.android.vassist.data.repository.DeviceInfoRepository;
import jp.co.weltalin.android.vassist.data.repository.database.AppPreferences;
import jp.co.weltalin.android.vassist.domain.model.r.ChatRequest;

public class ReplyRecordBuilder {

    /**
     * Current time as a 14-digit year-to-second string, computed on each call so every record gets
     * its own timestamp.
     */
    private String currentTimestamp() {
        return new DateFormatter().formatDate(
                System.currentTimeMillis(),
                "yyyyMMddHHmmss");
    }

    private static ChatRequest buildRecord(
            Context context, String triggerType, String prevText,
            String prevSoft, String timeStamp, String uniqueId,
            Location deviceLocation, String testMode) {

        ChatRequest record = new ChatRequest();
        AppPreferences prefs = AppPreferences.getInstance();

        // Location is optional; with null the record is built without it.
        if (deviceLocation != null) {
            record.setLocation(deviceLocation);
        }
        record.setSessionLocation(new StatusProvider().fetchStatus());
        record.setSettings(new ProfileSource(new DeviceInfoRepository(context)).getProfile());

        String talkStyle = prefs.getTalkStyleInfo();
        AlarmSoundTypes.setNormal(prefs);
        record.setSessionInfo(triggerType, talkStyle, testMode,
                prefs.getLiveTestId(), TrackingHelper.getBCookie(), null);

        // Every stored record is replayed into the request in list order.
        List<ContentValues> records = TalkUtils.getAllRecords();
        int size = records.size();
        // Each record gets the first non-empty context_lifetime among the records before it. For
        // records A (lifetime "3"), B and C, A gets "", B and C get "3", and addPrev also gets
        // "3". With no records addPrev gets "".
        String contextReset = "";
        for (ContentValues val : records) {
            record.setFaceInfo(
                    val.getAsString("reply_id"),
                    val.getAsString("hash"),
                    val.getAsString("intext"),
                    val.getAsString("intext_detail"),
                    val.getAsString("intext_uttid"),
                    contextReset,
                    val.getAsString("answer_text"));
            if (TextUtils.isEmpty(contextReset)) {
                contextReset = val.getAsString("context_lifetime");
            }
        }
        record.addPrev(prevText, prevSoft, uniqueId, timeStamp, contextReset, TalkUtils.getTimeZoneOffset());

        // The first list element is treated as the latest exchange; with an empty list no
        // previous-session data is set.
        if (size > 0) {
            ContentValues latestFace = records.get(0);
            record.setSessionPrev(
                    latestFace.getAsString("reply_id"),
                    latestFace.getAsString("response_time"),
                    latestFace.getAsString("talk_option"));
        }
        return record;
    }

    public ChatRequest buildAlarmRecord(Context context,
                                        Location deviceLocation, Intent intent) {
        // Alarm records have no previous text or soft value and use test mode "1".
        ChatRequest record = buildRecord(context,
                "alarm", null, null, currentTimestamp(),
                TalkUtils.createUniqueId("alarm"), deviceLocation, "1");
        if (intent != null) {
            // Missing extras fall back to defaults: snooze count and volume -1, repeat and GPS
            // "0", manner "1", hour and minutes 0. Message and version may be null.
            String snoozeCount = String.valueOf(intent.getIntExtra(
                    "jp.co.weltalin.android.vassist.alarm.extra.SNOOZE_COUNT", -1));
            String repeat = intent.getBooleanExtra("jp.co.weltalin.android.vassist.alarm.extra.REPEAT", false) ?
                    "1" : "0";
            String volume = String.valueOf(intent.getIntExtra("jp.co.weltalin.android.vassist.alarm.extra.VOLUME", -1));
            String msg = intent.getStringExtra("jp.co.weltalin.android.vassist.alarm.extra.MESSAGE");
            String manner = String.valueOf(intent.getBooleanExtra("jp.co.weltalin.android.vassist.alarm.extra.MANNER", true) ?
                    "1" : "0");
            String gps = String.valueOf(intent.getBooleanExtra("jp.co.weltalin.android.vassist.alarm.extra.GPS", false) ?
                    "1" : "0");
            String version = intent.getStringExtra("jp.co.weltalin.android.vassist.alarm.extra.VERSION");
            String hour = String.valueOf(intent.getIntExtra("jp.co.weltalin.android.vassist.alarm.extra.HOUR", 0));
            String minutes = String.valueOf(intent.getIntExtra("jp.co.weltalin.android.vassist.alarm.extra.MINUTES", 0));
            // The alarm time is hour and minutes, each padded to width 2 and joined, so 7 and 5
            // give a four-character value.
            record.setAlarm(
                    snoozeCount, repeat, volume, msg, manner, gps, version,
                    TalkUtils.padLeft(hour, 2) + TalkUtils.padLeft(minutes, 2));
        }
        return record;
    }

    public ChatRequest buildHowtoRecord(Context context,
                                        String prevText, Location deviceLocation) {
        return buildRecord(context,
                "howto", prevText, null, currentTimestamp(),
                TalkUtils.createUniqueId("howto"),
                deviceLocation, "1");
    }

    public ChatRequest buildNotificationRecord(Context context,
                                               String prevText, Location deviceLocation) {
        return buildRecord(context,
                "notification", prevText, null, currentTimestamp(),
                TalkUtils.createUniqueId("notification"),
                deviceLocation, "1");
    }

    public ChatRequest buildSuggestRecord(Context context,
                                          String prevText, Location deviceLocation) {
        return buildRecord(context,
                "suggest", prevText, null, currentTimestamp(),
                TalkUtils.createUniqueId("suggest"),
                deviceLocation, "1");
    }

    /**
     * This builder alone takes the unique ID, prevSoft and test mode from the caller; the others
     * create an ID from a trigger name and fix test mode at "1".
     */
    public ChatRequest buildTalkRecord(Context context,
                                       String prevText, String prevSoft, String uniqueId,
                                       Location deviceLocation, String testMode) {
        return buildRecord(context,
                "talk", prevText, prevSoft, currentTimestamp(),
                uniqueId, deviceLocation, testMode);
    }

    /**
     * The unique ID is created from "text_input", not from the trigger name "text".
     */
    public ChatRequest buildTextRecord(Context context,
                                       String prevText, Location deviceLocation) {
        return buildRecord(context,
                "text", prevText, null, currentTimestamp(),
                TalkUtils.createUniqueId("text_input"), deviceLocation, "1");
    }
}
