package jp.co.weltalin.android.vassist.alarm.domain.date;

/**
 * Interface for formatting time.
 */
public interface TimeFormatter {
    /**
     * Formats the given hour and minutes into a string based on the system's
     * time format preference (12-hour or 24-hour).
     *
     * @param hour The hour to format (0-23).
     * @param minutes The minutes to format (0-59).
     * @return A string representation of the time formatted according to that preference.
     */
    public String formatTime(int hour, int minutes);
}
