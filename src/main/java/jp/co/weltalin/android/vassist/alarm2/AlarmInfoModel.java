/*
 * Immutable row model pairing an alarm id with display-ready strings for its title, time and
 * repeat, plus the Meridiem that says how the time is prefixed. The four non-id values are
 * rejected when null, and equals, hashCode and toString cover all five fields.
 */
package jp.co.weltalin.android.vassist.alarm2;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmInfoModel {

    private final int id;

    private final String title;

    /**
     * NoPrefix carries resource id -1 rather than a string resource.
     */
    private final Meridiem timeFormat;

    private final String time;

    private final String repeat;

    public AlarmInfoModel(int id, String title, Meridiem timeFormat, String time, String repeat) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(timeFormat, "timeFormat");
        Intrinsics.checkNotNullParameter(time, "time");
        Intrinsics.checkNotNullParameter(repeat, "repeat");
        this.id = id;
        this.title = title;
        this.timeFormat = timeFormat;
        this.time = time;
        this.repeat = repeat;
    }

    public final int getId() {
        return this.id;
    }

    public final String getRepeat() {
        return this.repeat;
    }

    public final String getTime() {
        return this.time;
    }

    public final Meridiem getTimeFormat() {
        return this.timeFormat;
    }

    public final String getTitle() {
        return this.title;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AlarmInfoModel) {
                AlarmInfoModel alarmInfoModel = (AlarmInfoModel) other;
                // Meridiem values are enum constants, so areEqual here reduces to identity; the
                // three strings compare by content.
                if (this.id == alarmInfoModel.id && Intrinsics.areEqual(this.title, alarmInfoModel.title) && Intrinsics.areEqual(this.timeFormat, alarmInfoModel.timeFormat) && Intrinsics.areEqual(this.time, alarmInfoModel.time) && Intrinsics.areEqual(this.repeat, alarmInfoModel.repeat)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Same 31-multiplier fold as AlarmInfo, so id 2 contributes 62 before the title hash is
        // added and the sum multiplied by 31. The Meridiem term uses Enum.hashCode, which is
        // identity-based, so the total can differ between runs of the process.
        int idHash = this.id * 31;
        String title = this.title;
        int titleHash = (idHash + (title != null ? title.hashCode() : 0)) * 31;
        Meridiem meridiem = this.timeFormat;
        int timeFormatHash = (titleHash + (meridiem != null ? meridiem.hashCode() : 0)) * 31;
        String time = this.time;
        int timeHash = (timeFormatHash + (time != null ? time.hashCode() : 0)) * 31;
        String repeat = this.repeat;
        return timeHash + (repeat != null ? repeat.hashCode() : 0);
    }

    public String toString() {
        return "AlarmInfoModel(id=" + this.id + ", title=" + this.title + ", timeFormat=" + this.timeFormat + ", time=" + this.time + ", repeat=" + this.repeat + ")";
    }
}
