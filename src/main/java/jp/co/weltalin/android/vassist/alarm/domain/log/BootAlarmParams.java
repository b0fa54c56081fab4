/*
 * Builds the boot log payload, tagged a_fix, from two alarm lists, one taken before and one after:
 * one boot_t entry plus one entry per alarm in each list. Entries from the two lists are kept
 * apart by b_ and a_ key prefixes, and every time is written as a 14-digit year-to-second string
 * in the device's default time zone.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import android.os.SystemClock;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

import java.util.HashMap;
import java.util.List;

public final class BootAlarmParams implements LogParams {

    private final List<AlarmEntity> beforeAlarms;
    private final List<AlarmEntity> afterAlarms;

    public BootAlarmParams(@NonNull List<AlarmEntity> beforeAlarms, @NonNull List<AlarmEntity> afterAlarms) {
        this.beforeAlarms = beforeAlarms;
        this.afterAlarms = afterAlarms;
    }

    private String formatTime(long time) {
        return DateFormat.format("yyyyMMddHHmmss", time).toString();
    }

    private String currentBootTime() {
        // The boot instant is wall-clock now minus the time since boot: with now at 5,000,000 ms
        // and 3,600,000 ms elapsed, the result is 1,400,000 ms, an hour before now.
        return formatTime(System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }

    @NonNull
    @Override
    public HashMap<String, String> toParams() {
        HashMap<String, String> paramMap =
                new HashMap<String, String>() {{
                    put("boot_t", currentBootTime());
                }};
        for (AlarmEntity a : beforeAlarms) {
            // Keys use the alarm id, so two alarms with the same id in one list collapse into the
            // last one; a value looks like id:3_h:7_m:30_repeat:0_time:<14
            // digits>_snooze:5_enable:true.
            paramMap.put("b_" + a.getAlarmId(),
                    "id:" + a.getAlarmId()
                            + "_h:" + a.getHour()
                            + "_m:" + a.getMinutes()
                            + "_repeat:" + a.getDaysOfWeek()
                            + "_time:" + formatTime(a.getAlarmTime())
                            + "_snooze:" + a.getSnoozeTime()
                            + "_enable:" + a.isEnabled());
        }

        for (AlarmEntity a : afterAlarms) {
            paramMap.put("a_" + a.getAlarmId(),
                    "id:" + a.getAlarmId()
                            + "_h:" + a.getHour()
                            + "_m:" + a.getMinutes()
                            + "_repeat:" + a.getDaysOfWeek()
                            + "_time:" + formatTime(a.getAlarmTime())
                            + "_snooze:" + a.getSnoozeTime()
                            + "_enable:" + a.isEnabled());
        }
        return paramMap;
    }

    @NonNull
    @Override
    public String getType() {
        return "a_fix";
    }
}
