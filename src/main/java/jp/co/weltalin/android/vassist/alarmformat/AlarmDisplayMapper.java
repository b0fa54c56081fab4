/*
 * Turns an AlarmInfo into an AlarmInfoModel for display. createItem takes the id, title and repeat
 * text as given and derives two values from the hour: a Meridiem and a time string built from the
 * alarm_time_template string resource. When forceNoPrefix is set, the Meridiem is NoPrefix and the
 * hour is formatted unchanged, giving a 24-hour style.
 */
package jp.co.weltalin.android.vassist.alarmformat;

import android.content.Context;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfo;
import jp.co.weltalin.android.vassist.alarm2.AlarmInfoModel;
import jp.co.weltalin.android.vassist.alarm2.Meridiem;

public final class AlarmDisplayMapper {

    private final Context context;


    public final AlarmInfoModel createItem(final AlarmInfo alarmInfo,
                                           final String repeatString, final String title, final boolean forceNoPrefix) {
        int id = alarmInfo.getId();
        Meridiem meridiem = forceNoPrefix ? Meridiem.NoPrefix : this.toMeridiem(alarmInfo.getHour());
        String formattedTime = this.formatTime(alarmInfo.getHour(), alarmInfo.getMinute(), forceNoPrefix);
        return new AlarmInfoModel(id, title, meridiem, formattedTime, repeatString);
    }

    public final Meridiem toMeridiem(int hour)
    {
        // Hours 0 through 11 map to AM and 12 and above map to PM. The hour is not range-checked.
        return hour < 12 ? Meridiem.AM : Meridiem.PM;
    }

    public final String formatTime(int hour, int minute, boolean forceNoPrefix)
    {
        if (forceNoPrefix) {
            return String.format(context.getString(R.string.alarm_time_template), hour, minute);
        } else{
            // Morning hours are formatted as they stand, so 0 stays 0. Hours of 12 and above are
            // reduced modulo 12, so 15:05 is formatted with hour 3 and minute 5, and 12:30 with
            // hour 0.
            if (hour < 12) {
                return String.format(context.getString(R.string.alarm_time_template), hour, minute);
            } else {
                return String.format(context.getString(R.string.alarm_time_template), hour % 12, minute);
            }

        }
    }

    public AlarmDisplayMapper(Context context) {
        this.context = context;
    }
}
