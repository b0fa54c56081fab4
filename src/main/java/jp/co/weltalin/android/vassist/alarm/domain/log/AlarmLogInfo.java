/*
 * Immutable value holding one alarm's id, time of day, day-of-week value, scheduled time, snooze
 * value and enabled flag, with equality, hashing and text built from all seven fields. Two
 * instances with the same field values are equal and hash alike, so they can serve as map keys or
 * be compared in logs.
 */
package jp.co.weltalin.android.vassist.alarm.domain.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AlarmLogInfo {

    private final int id;
    private final int hour;
    private final int minutes;
    private final int daysOfWeek;
    private final long alarmTime;
    private final int snooze;
    private final boolean enabled;

    /**
     * The time parameter is stored as alarmTime and isEnabled as enabled; no value is checked or
     * adjusted.
     */
    public AlarmLogInfo(int id, int hour, int minutes, int daysOfWeek, long time, int snooze, boolean isEnabled) {
        this.id = id;
        this.hour = hour;
        this.minutes = minutes;
        this.daysOfWeek = daysOfWeek;
        this.alarmTime = time;
        this.snooze = snooze;
        this.enabled = isEnabled;
    }

    public final long getAlarmTime() {
        return alarmTime;
    }

    public final int getDaysOfWeek() {
        return daysOfWeek;
    }

    public final int getHour() {
        return hour;
    }

    public final int getId() {
        return id;
    }

    public final int getMinutes() {
        return minutes;
    }

    public final int getSnooze() {
        return snooze;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal at once; otherwise the other object must be an AlarmLogInfo
        // with all seven fields equal, and null fails the instanceof test.
        if (this != other) {
            if (other instanceof AlarmLogInfo) {
                AlarmLogInfo that = (AlarmLogInfo) other;
                if (this.id == that.id && this.hour == that.hour && this.minutes == that.minutes && this.daysOfWeek == that.daysOfWeek && this.alarmTime == that.alarmTime && this.snooze == that.snooze && this.enabled == that.enabled) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int idHash = this.id;
        // Folds the fields in order with multiplier 31, then adds 1 when enabled. For id 1, hour
        // 7, minutes 30, daysOfWeek 0, alarmTime 0, snooze 5, enabled true, the steps are 38,
        // 1208, 37448, 1160888 and 35987533, times 31 gives 1115613523, and adding 1 gives
        // 1115613524.
        int result = (((((idHash * 31 + this.hour) * 31 + this.minutes) * 31 + this.daysOfWeek) * 31 + Long.hashCode(this.alarmTime)) * 31 + this.snooze) * 31;
        boolean enabledFlag = this.enabled;
        int enabledHash = 0;
        if (enabledFlag) {
            enabledHash = 1;
        }

        return result + enabledHash;
    }

    @NonNull
    @Override
    public String toString() {
        return "AlarmLogInfo(id=" + this.id + ", hour=" + this.hour + ", minutes=" + this.minutes + ", daysOfWeek=" + this.daysOfWeek + ", alarmTime=" + this.alarmTime + ", snooze=" + this.snooze + ", isEnabled=" + this.enabled + ")";
    }
}
