package jp.co.weltalin.android.vassist.alarm.domain.date;

import android.content.Context;
import android.text.format.DateFormat;

import jp.co.weltalin.android.vassist.alarm.R;

/**
 * A [TimeFormatter] that picks the app's time format string based on the system's 12/24 hour setting.
 *
 * @see [TimeFormatter] for formatting time in 12-hour or 24-hour format
 *
 * @param context time formatter scoped to the associated context.
 */
public final class SystemTimeFormatter implements TimeFormatter {
    private final Context context;

    public SystemTimeFormatter(Context context) {
        this.context = context;
    }

    /**
     * Checks if the current time format is 24-hour.
     *
     * @return True if the format is 24-hour, false otherwise.
     */
    public boolean is24HourFormat() {
        // Read on every call, so a change to the system setting applies to the next formatted
        // time.
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Formats the given time (hour and minutes) based on the system's 12/24 hour format setting.
     *
     * @param hour  The hour of the day (0-23).
     * @param minutes The minutes of the hour (0-59).
     * @return A formatted time string.
     */
    @Override
    public String formatTime(int hour, int minutes) {
        String timeWithUnits = "";
        // Each format resource must take hour then minutes as two integer arguments. Any other
        // placeholders make String.format throw at runtime.
        if (is24HourFormat()) {
            String timeFormat = context.getString(R.string.alarm_lists_time_format);
            timeWithUnits = String.format(timeFormat, hour, minutes);
        } else if (hour < 12) {
            String timeFormatAM = context.getString(R.string.alarm_lists_time_format_am);
            timeWithUnits = String.format(timeFormatAM, hour, minutes);
        } else {
            String timeFormatPM = context.getString(R.string.alarm_lists_time_format_pm);
            // Afternoon hours are reduced modulo 12 for the PM format, e.g. 15 becomes 3.
            timeWithUnits = String.format(timeFormatPM, hour % 12, minutes);
        }

        return timeWithUnits;
    }
}
