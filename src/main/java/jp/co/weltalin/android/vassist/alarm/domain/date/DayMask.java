package jp.co.weltalin.android.vassist.alarm.domain.date;

import java.util.Calendar;

/**
 * Interface for computing the bits of [daysOfWeek] ([AlarmEntity]).
 *
 * Days of week are stored as bits in an integer value, where each bit represents a specific day of the week.
 *
 * Bits are represented as follows:
 * - 0th bit: Monday
 * - 1st bit: Tuesday
 * - 2nd bit: Wednesday
 * - 3rd bit: Thursday
 * - 4th bit: Friday
 * - 5th bit: Saturday
 * - 6th bit: Sunday
 * - 7th bit: Repeat flag
 *
 * For example, if Monday and Tuesday are selected, the binary representation would be:
 * 00000011 (where the rightmost bit is the 0th bit)
 *
 * The interface provides the following operations:
 * - Check if any day that is not repeat flag is selected.
 * - Check if the repeat flag is set.
 * - Describe the days in a human-readable format.
 * - Check if days overlap with current day.
 * - Toggle all days
 * - Clear repeat flag.
 * - Toggle weekdays
 * - Toggle weekend
 * - Convert day of the week to bit
 */
public interface DayMask {
    /**
     * Applies a boolean condition to the days represented by a bit mask.
     *
     * @param days  The integer representing the selected days.
     * @param mask  The bit mask representing the days to apply the condition to.
     * @param enabled A boolean indicating whether to apply the mask or clear it.
     * @return days that have been updated.
     */
    public int applyMask(int days, int mask, boolean enabled);
    
	/**
	 * Converts a [Calendar] day of the week to a bitmask representation.
	 *
	 * @param calendarDay The day of the week represented by [Calendar.SUNDAY] to [Calendar.SATURDAY].
	 * @return The bitmask representation of the day, or 0 for any other value.
	 */
	public int calendarDayToBit(int calendarDay);


	/**
	 * Sets or clears the repeat flag in the given days.
	 *
	 * @param days  The integer representing the selected days.
	 * @param enabled A boolean indicating whether to set the repeat flag or clear it.
	 * @return days that have been updated.
	 */
	public int setRepeatFlag(int days, boolean enabled);

    /**
     * Normalizes the days of the week by checking if any days (excluding the repeat flag)
     * are selected. If no days are selected and the repeat flag is set, the repeat flag is cleared.
     *
     * @param days The integer value representing the selected days of the week, along with the repeat flag.
     * @return The normalized days of the week. If no days are selected (excluding the repeat flag),
     *         and if the repeat flag was set, it will be cleared. Returns unchanged days otherwise.
     */
    public int normalizeDays(int days);


    /**
     * Checks if the repeat flag is set in the provided days value.
     *
     * @param days The integer value representing the selected days of the week.
     * @return True if the repeat flag is set; false otherwise.
     */
    public boolean hasRepeatFlag(int days);

    /**
     * Checks if any day (excluding the repeat flag) is selected in the provided days value.
     *
     * @param days The integer value representing the selected days of the week.
     * @return True if any selected day is detected, false otherwise.
     */
    public boolean hasAnyDay(int days);

    /**
     * Checks if two day values (represented as bit masks) have any overlapping days.
     *
     * @param first  The first set of days represented as an integer.
     * @param second The second set of days represented as an integer.
     * @return True if any days overlap between the two sets, false otherwise.
     */
    public boolean intersects(int first, int second);

	/**
	 * Checks if the day of the week of the given date is selected, ignoring the repeat flag.
	 *
	 * @param days    The integer value representing the selected days of the week.
	 * @param today   The current date and time.
	 * @return True if the specified day is active today, false otherwise.
	 */
	public boolean isActiveToday(int days, Calendar today);

    /**
     * Generates the description of the selected days. If all days are selected, the every-day text is used.
     * If Monday to Friday are selected, the weekdays text is used. Similarly, if Saturday and Sunday are selected, the weekend text is used.
     * If other days of the week are selected, their individual names are joined with spaces.
     * If the repeat flag is set, the repeat label is appended to these texts.
     * If no days of the week are selected, a fallback text is returned.
     * @param days represents bitset of all days of the week. From bit 0 - monday to bit 6 - sunday. Bit 7 represents the repeat flag.
     * @return Days of the week in text
     */
    public String describeDays(int days);
    

    /**
     * Toggles all seven days of the week according to the given state(true or false).
     * @param days The current day code representing the state of all days.
     * @param state whether all days should be enabled or disabled.
     * @return the updated days.
     */
    public int toggleAllDays(int days, boolean state);

    /**
     * Toggles the state of Monday through Friday in the given day code.
     * If [state] is true, returns only the bits of Monday through Friday.
     * If [state] is false, clears the bits of Monday through Friday from [days].
     *
     * @param days The current day code representing the state of all days.
     * @param state determines whether the Monday through Friday should be enabled or disabled.
     * @return the updated days.
     */
    public int toggleWeekdays(int days, boolean state);

    /**
     * Toggles the state of Saturday and Sunday in the given day code.
     * If [state] is true, returns only the bits of Saturday and Sunday.
     * If [state] is false, clears the bits of Saturday and Sunday from [days].
     *
     * @param days The current day code representing the state of all days.
     * @param state determines whether the Saturday and Sunday should be enabled or disabled.
     * @return the updated days.
     */
    public int toggleWeekend(int days, boolean state);
}
