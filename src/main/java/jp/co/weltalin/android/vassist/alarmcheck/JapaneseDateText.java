/*
 * Builds Japanese date and time phrases from numeric dates and a yyyyMMddHHmm string. Weekday and
 * day labels come from a fixed array or from resource arrays indexed by Calendar values, and
 * templates are filled by replacing {#name#} placeholders. formatRelativeDate fills the day
 * template first and then runs the time placeholders over that same text.
 */
package jp.co.weltalin.android.vassist.alarmcheck;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.R;
import jp.co.weltalin.android.vassist.data.download.TimeFormatter;

public class JapaneseDateText {
    private static final String[] WEEKDAY_NAMES = new String[] { "日", "月", "火", "水", "木", "金", "土" };

    public static String formatDate(int year, int monthstart1, int day) {
        if (year < 0 || monthstart1 < 0 || day < 0)
            return "";

        // Time.set takes day, month and year with a 0-based month, hence monthstart1 - 1; the zone
        // is fixed to Asia/Tokyo whatever the device setting.
        Time time = new Time("Asia/Tokyo");
        time.set(day, monthstart1 - 1, year);

        return TimeFormatter.formatTime(time);
    }

    public static String getWeekdayName(int year, int monthstart1, int day) {
        if (year < 0 || monthstart1 < 0 || day < 0)
            return "";

        Calendar calLocal = GregorianCalendar.getInstance(Locale.JAPAN);
        calLocal.set(year, monthstart1 - 1, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // Sunday-first array. The Calendar is lenient, so a day of 0, which passes the guard,
        // rolls back to the previous month's last day.
        int dayOfWeek = calLocal.get(Calendar.DAY_OF_WEEK);

        return WEEKDAY_NAMES[dayOfWeek - 1];
    }

    public static String getDayLabel(Context context, int relativeDay) {
        if (context == null || relativeDay < 0)
            return "";

        Resources resources = context.getResources();
        String[] daynames = resources.getStringArray(R.array.vassist_v2_day_array);

        // relativeDay is used directly as an index, so a value at or past the array length throws
        // rather than returning empty.
        return daynames[relativeDay];
    }

    public static String getWeekdayLabel(Context context, int year, int monthstart1, int day) {
        if (context == null || year < 0 || monthstart1 < 0 || day < 0)
            return "";

        Resources resources = context.getResources();
        Calendar calLocal = GregorianCalendar.getInstance(Locale.JAPAN);
        calLocal.set(year, monthstart1 - 1, day);
        int dayOfWeek = calLocal.get(Calendar.DAY_OF_WEEK);
        // Same Sunday-first indexing as getWeekdayName, with the names taken from a resource
        // array.
        String[] weekdaynames = resources.getStringArray(R.array.vassist_v2_wday_array);

        return weekdaynames[dayOfWeek - 1];
    }

    public static String fillDayPlaceholders(String format, String day, String wday) {
        String text = format;

        // Each placeholder is replaced at every occurrence; one missing from the format is simply
        // skipped.
        text = text.replace("{#day#}", day);
        text = text.replace("{#wday#}", wday);

        return text;
    }

    public static String fillTimePlaceholders(String format, String ampm, String hour, String minute, String joshi) {
        String text = format;

        text = text.replace("{#ampm#}", ampm);
        text = text.replace("{#hour#}", hour);
        text = text.replace("{#minute#}", minute);
        text = text.replace("{#joshi#}", joshi);

        return text;
    }

    public static String formatRelativeDate(Context context, String basedate, boolean allday, boolean export, int year,
            int month, int day) {

        if (context == null)
            return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Resources res = context.getResources();

        try {
            // Parsing uses the default time zone and locale; an unparseable string ends in the
            // catch and yields an empty string.
            Date d = sdf.parse(basedate);

            // Time value
            int hourofday = d.getHours();
            String ampmLabel = "";
            // With export the hour goes onto a 12-hour clock: 18 becomes the PM label with hour 6,
            // and 0 stays 0 with the AM label. Without export the hour stays 0 to 23 and no label
            // is used.
            if (export) {
                ampmLabel = context.getString(R.string.vassist_v2_ampm_am);
                if (hourofday >= 12) {
                    ampmLabel = context.getString(R.string.vassist_v2_ampm_pm);
                    hourofday -= 12;
                }
            }

            // Day + Joshi format
            String dayLabel = getDayLabel(context, day);
            String wdayLabel = getWeekdayLabel(context, year, month, day);
            String formatDay = context.getString(R.string.vassist_v2_time_format_day);
            formatDay = fillDayPlaceholders(formatDay, dayLabel, wdayLabel);

            // Joshi and time
            String formatTime = null;
            String hourLabel = "";
            String minuteLabel = "";
            String formatJoshi = "";

            if (allday) {
                hourLabel = context.getString(2131755242);
                formatJoshi = context.getString(R.string.vassist_v2_time_joshi_over);
                formatTime = fillTimePlaceholders(formatDay, "", hourLabel, "", formatJoshi);
            } else {
                // Hour and minute labels are used only when the base date falls on the requested
                // year, 1-based month and day; the hour index is 0 to 23, or 0 to 11 after export,
                // and the minute index is 0 to 59.
                if (d.getYear() + 1900 == year && d.getMonth() + 1 == month && d.getDate() == day) {
                    String[] hourNames = res.getStringArray(R.array.vassist_v2_hour_before);
                    String[] mnNames = res.getStringArray(R.array.vassist_v2_min_after);
                    hourLabel = hourNames[hourofday];
                    minuteLabel = mnNames[d.getMinutes()];
                    formatJoshi = context.getString(R.string.vassist_v2_time_joshi_kara);
                    formatTime = fillTimePlaceholders(formatDay, ampmLabel, hourLabel, minuteLabel, formatJoshi);
                } else {
                    // For any other day the hour and minute stay empty, and only the day text and
                    // the wakaran joshi remain.
                    formatJoshi = context.getString(R.string.vassist_v2_time_joshi_wakaran);
                    formatTime = fillTimePlaceholders(formatDay, "", hourLabel, "", formatJoshi);
                }
            }

            return formatTime;

        } catch (ParseException pe) {
        }

        return "";
    }

    /**
     * Base time 14:30 with export gives the month and day followed by 午後2時30分, while 9:00 without
     * export gives 9時, because minutes are added only when non-zero; all-day text puts 終日 in place
     * of the time.
     */
    public static String formatTimeText(String basedate, boolean allday, boolean export) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");

        try {
            Date d = sdf.parse(basedate);
            StringBuilder builder = new StringBuilder();
            builder.append(String.format("%s月%s日", d.getMonth() + 1, d.getDate()));
            if (allday)
                builder.append("終日");
            else {
                int hourofday = d.getHours();
                String ampm = "";
                if (export) {
                    ampm = "午前";
                    if (hourofday >= 12) {
                        ampm = "午後";
                        hourofday -= 12;
                    }
                }
                builder.append(ampm);
                if (d.getMinutes() > 0)
                    builder.append(String.format("%s時%s分", hourofday, d.getMinutes()));
                else
                    builder.append(String.format("%s時", hourofday));
            }
            return builder.toString();
        } catch (ParseException pe) {
        }
        return "";
    }
}
