/*
 * Serializable holder for the hour, minute and AM/PM text of the next snooze ring, with value
 * equality over all three fields.
 */
package jp.co.weltalin.android.vassist.alarm2;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmSnoozeNextTime implements Serializable {
    private int hour;
    private final int minute;
    private String amOrPm;

    public AlarmSnoozeNextTime(int hour, int minute, String amOrPm) {
        Intrinsics.checkNotNullParameter(amOrPm, "amOrPm");
        this.hour = hour;
        this.minute = minute;
        this.amOrPm = amOrPm;
    }

    public final String getAmOrPm() {
        return amOrPm;
    }

    public final int getHour() {
        return hour;
    }

    public final int getMinute() {
        return minute;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AlarmSnoozeNextTime) {
                AlarmSnoozeNextTime alarmSnoozeNextTime = (AlarmSnoozeNextTime) other;
                // Hour and minute compare as ints and amOrPm by exact string content, so 7:05 with
                // "AM" and 7:05 with "am" are not equal.
                if (hour == alarmSnoozeNextTime.hour && minute == alarmSnoozeNextTime.minute && Intrinsics.areEqual(amOrPm, alarmSnoozeNextTime.amOrPm)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // For hour 7 and minute 5 the fold gives (7*31+5)*31 = 6882, and the amOrPm string hash is
        // added to that.
        int timeHash = ((hour * 31) + minute) * 31;
        String amOrPm = this.amOrPm;
        return timeHash + (amOrPm != null ? amOrPm.hashCode() : 0);
    }

    public String toString() {
        return "AlarmSnoozeNextTime(hour=" + hour + ", minute=" + minute + ", amOrPm=" + amOrPm + ")";
    }
}
