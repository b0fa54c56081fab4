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
        String label = title;
        Meridiem meridiem = forceNoPrefix ? Meridiem.NoPrefix : this.toMeridiem(alarmInfo.getHour());
        String formattedTime = this.formatTime(alarmInfo.getHour(), alarmInfo.getMinute(), forceNoPrefix);
        String action = repeatString;
        return new AlarmInfoModel(id, label, meridiem, formattedTime, action);
    }

    public final Meridiem toMeridiem(int hour)
    {
        return hour < 12 ? Meridiem.AM : Meridiem.PM;
    }

    public final String formatTime(int hour, int minute, boolean forceNoPrefix)
    {
        if (forceNoPrefix) {
            String tmp1 = context.getString(R.string.alarm_time_template);
            return String.format(tmp1, hour, minute);
        } else{
            if (hour < 12) {
                String tmp1 = context.getString(R.string.alarm_time_template);
                return String.format(tmp1, hour, minute);
            } else {
                String tmp2 = context.getString(R.string.alarm_time_template);
                return String.format(tmp2, hour % 12, minute);
            }

        }
    }

    public AlarmDisplayMapper(Context context) {
        this.context = context;
    }
}
