/*
 * Builds the a_recv log payload for a received alarm: the target alarm's id and scheduled time,
 * the current time, their difference in three units, the permission text, and the ids and full
 * details of the listed alarms. Listed alarms are keyed by position as ig_0, ig_1 and so on, while
 * the target alarm is written under target_a in the same id/hour/minute/repeat/time/snooze/enable
 * format.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import kotlin.collections.CollectionsKt;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

import java.util.HashMap;
import java.util.List;

public final class RecvAlarmParams implements LogParams {
    private final int alarmId;
    private final AlarmEntity targetAlarm;
    private final long time;
    private final String permissionInfo;
    private final List<AlarmEntity> alarms;

    public RecvAlarmParams(int alarmId, @NonNull AlarmEntity targetAlarm, long time, @NonNull String permissionInfo, @NonNull List<AlarmEntity> alarms) {
        this.alarmId = alarmId;
        this.targetAlarm = targetAlarm;
        this.time = time;
        this.permissionInfo = permissionInfo;
        this.alarms = alarms;
    }

    private String formatTime(long time) {
        return DateFormat.format("yyyyMMddHHmmss", time).toString();
    }

    @NonNull
    @Override
    public HashMap<String, String> toParams() {
        HashMap<String, String> paramMap =
                new HashMap<String, String>() {
                    {
                        // a_id comes from the constructor argument, not from targetAlarm, so the
                        // two ids can differ.
                        put("a_id", String.valueOf(alarmId));
                        put("a_time", formatTime(targetAlarm.getAlarmTime()));
                        put("c_time", formatTime(time));
                        // Each difference is time minus the target's scheduled time, read as
                        // milliseconds: for 90,500 ms late, diff_s is 90, diff_m is 1 and diff_l
                        // is 90500; division truncates toward zero, so 90,500 ms early gives -90
                        // and -1.
                        put("diff_m", String.valueOf(diffMinutes(time, targetAlarm.getAlarmTime())));
                        put("diff_s", String.valueOf(diffSeconds(time, targetAlarm.getAlarmTime())));
                        put("diff_l", String.valueOf(time - targetAlarm.getAlarmTime()));
                        put("perm", permissionInfo);
                        put("ignore", ignoredAlarmIds());
                    }
                } ;
        int i = 0;
        for (AlarmEntity a: alarms) {
            // Keys use a running index rather than the id, so alarms sharing an id each keep their
            // own entry.
            paramMap.put("ig_" + i++,
                                    "id:" + a.getAlarmId()
                                    + "_h:" + a.getHour()
                                    + "_m:" + a.getMinutes()
                                    + "_repeat:" + a.getDaysOfWeek()
                                    + "_time:" + formatTime(a.getAlarmTime())
                                    + "_snooze:" + a.getSnoozeTime()
                                    + "_enable:" + a.isEnabled());
        }
        paramMap.put("target_a",
                "id:" + targetAlarm.getAlarmId()
                        + "_h:" + targetAlarm.getHour()
                        + "_m:" + targetAlarm.getMinutes()
                        + "_repeat:" + targetAlarm.getDaysOfWeek()
                        + "_time:" + formatTime(targetAlarm.getAlarmTime())
                        + "_snooze:" + targetAlarm.getSnoozeTime()
                        + "_enable:" + targetAlarm.isEnabled());

        return paramMap;
    }

    public final int diffMinutes(long time, long targetTime) {
        return diffSeconds(time, targetTime) / 60;
    }

    public final int diffSeconds(long time, long targetTime) {
        // The millisecond gap is divided into seconds before the int cast, so only a gap beyond
        // the int range of seconds would be truncated.
        return (int) ((time - targetTime) / 1000);
    }

    public final String ignoredAlarmIds() {
        // Joins the ids with underscores and no prefix or suffix; limit -1 keeps every id, so ids
        // 4 and 9 give 4_9.
        String result = CollectionsKt.joinToString(
                alarms,
                "_",
                "",
                "",
                -1,
                "...",
                alarm -> String.valueOf(alarm.getAlarmId()));

        // An empty list joins to an empty string, which is reported as NONE.
        if (result.length() <= 0) {
            result = null;
        }

        return result == null ? "NONE" : result;
    }

    @NonNull
    @Override
    public String getType() {
        return "a_recv";
    }
}
