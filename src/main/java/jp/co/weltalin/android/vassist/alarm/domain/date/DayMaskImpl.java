package jp.co.weltalin.android.vassist.alarm.domain.date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.R;
import jp.co.weltalin.android.vassist.alarm.d.b.resource.StringResolver;
import kotlin.Pair;

/**
 * Application specific implementation of alarm's days mask [DayMask]
 *
 * @see [DayMask]
 * @param stringProviderRepository A repository providing string resources.
 *                                 This is used to retrieve localized strings.
 */
public final class DayMaskImpl implements DayMask {
    private final StringResolver stringRepository;
    /**
     * Each pair holds a bit value and a localized name. Names are resolved once in the
     * constructor, so later locale changes do not show until a new instance is built.
     */
    private final Pair<Integer, String> monday;
    private final Pair<Integer, String> tuesday;
    private final Pair<Integer, String> wednesday;
    private final Pair<Integer, String> thursday;
    private final Pair<Integer, String> friday;
    private final Pair<Integer, String> saturday;
    private final Pair<Integer, String> sunday;
    private final Pair<Integer, String> repeatFlag;
    
    public DayMaskImpl(StringResolver stringProviderRepository) {
        this.stringRepository = stringProviderRepository;
        // These bit values are the stored daysOfWeek format: Monday 1 through Sunday 64, repeat
        // flag 128. Renumbering them would change the meaning of saved alarms.
        monday = new Pair<>(1, stringRepository.getString(R.string.monday));
        tuesday = new Pair<>(2, stringRepository.getString(R.string.tuesday));
        wednesday = new Pair<>(4, stringRepository.getString(R.string.wednesday));
        thursday = new Pair<>(8, stringRepository.getString(R.string.thursday));
        friday = new Pair<>(16, stringRepository.getString(R.string.friday));
        saturday = new Pair<>(32, stringRepository.getString(R.string.saturday));
        sunday = new Pair<>(64, stringRepository.getString(R.string.sunday));
        // The label is built once by formatting repeat_label into repeat_label_format. concat
        // appends it with no separator, so any spacing has to come from the format.
        String format = String.format(stringRepository.getString(R.string.repeat_label_format), stringRepository.getString(R.string.repeat_label));
        repeatFlag = new Pair<>(128, format);
	}
    /**
     * Applies a boolean condition to the days represented by a bit mask.
     *
     * @param days  The integer representing the selected days.
     * @param mask  The bit mask representing the days to apply the condition to.
     * @param enabled A boolean indicating whether to apply the mask or clear it.
     * @return days that have been updated.
     */
	@Override
	public int applyMask(int days, int mask, boolean enabled) {
	    // Only bits in mask change: applyMask(3, 4, true) = 7 and applyMask(7, 4, false) = 3.
	    return enabled ? days | mask : days & ~mask;
	}
	
	/**
	 * Converts a [Calendar] day of the week to a bitmask representation.
	 *
	 * @param calendarDay The day of the week represented by [Calendar.SUNDAY] to [Calendar.SATURDAY].
	 * @return The bitmask representation of the day, or 0 for any other value.
	 */
	@Override
	public int calendarDayToBit(int calendarDay) {
	    // Calendar numbers Sunday as 1 through Saturday as 7, while this mask starts at Monday, so
	    // Sunday maps to 64, not 1. Unknown values give 0, which matches no day.
	    switch (calendarDay) {
	        case Calendar.SUNDAY:
	            return sunday.getFirst();
	        case Calendar.MONDAY:
	            return monday.getFirst();
	        case Calendar.TUESDAY:
	            return tuesday.getFirst();
	        case Calendar.WEDNESDAY:
	            return wednesday.getFirst();
	        case Calendar.THURSDAY:
	            return thursday.getFirst();
	        case Calendar.FRIDAY:
	            return friday.getFirst();
	        case Calendar.SATURDAY:
	            return saturday.getFirst();
	        default:
	            return 0;
	    }
	}

	/**
	 * Sets or clears the repeat flag in the given days.
	 *
	 * @param days  The integer representing the selected days.
	 * @param enabled A boolean indicating whether to set the repeat flag or clear it.
	 * @return days that have been updated.
	 */
	@Override
	public int setRepeatFlag(int days, boolean enabled) {
	    return applyMask(days, repeatFlag.getFirst(), enabled);
	}
	
    /**
     * Normalizes the days of the week by checking if any days (excluding the repeat flag)
     * are selected. If no days are selected and the repeat flag is set, the repeat flag is cleared.
     *
     * @param days The integer value representing the selected days of the week, along with the repeat flag.
     * @return The normalized days of the week. If no days are selected (excluding the repeat flag),
     *         and if the repeat flag was set, it will be cleared. Returns unchanged days otherwise.
     */
	@Override
	public int normalizeDays(int days) {
	   // 128 becomes 0, while 129 and 0 are returned unchanged.
	   return !hasAnyDay(days) && hasRepeatFlag(days) ? setRepeatFlag(days, false) : days;
	}
	
    /**
     * Checks if the repeat flag is set in the provided days value.
     *
     * @param days The integer value representing the selected days of the week.
     * @return True if the repeat flag is set; false otherwise.
     */
	@Override
	public boolean hasRepeatFlag(int days) {
	    return (days & repeatFlag.getFirst()) != 0;
	}
	
    /**
     * Checks if any day (excluding the repeat flag) is selected in the provided days value.
     *
     * @param days The integer value representing the selected days of the week.
     * @return True if any selected day is detected, false otherwise.
     */
	@Override
	public boolean hasAnyDay(int days) {
	    // Any bit other than 128 counts as a day, including bits above bit 7.
	    return (days & ~repeatFlag.getFirst()) != 0;
	}

    /**
     * Checks if two day values (represented as bit masks) have any overlapping days.
     *
     * @param first  The first set of days represented as an integer.
     * @param second The second set of days represented as an integer.
     * @return True if any days overlap between the two sets, false otherwise.
     */
	@Override
	public boolean intersects(int first, int second) {
	    return (first & second) != 0;
	}
	
    /**
     * Checks if the day of the week of the given date is selected, ignoring the repeat flag.
     *
     * @param days The integer value representing the selected days of the week.
     * @param today instance specifying today.
     * @return True if the current day is active, false otherwise.
     */
	@Override
	public boolean isActiveToday(int days, Calendar today) {
	    // An unexpected DAY_OF_WEEK gives 0, so the result is false.
	    int currentDay = calendarDayToBit(today.get(Calendar.DAY_OF_WEEK));
	    int todayChecked = days & currentDay;
	    return (todayChecked & ~repeatFlag.getFirst()) != 0;
	}


    /**
     * Generates the description of the selected days. If all days are selected, the every-day text is used.
     * If Monday to Friday are selected, the weekdays text is used. Similarly, if Saturday and Sunday are selected, the weekend text is used.
     * If other days of the week are selected, their individual names are joined with spaces.
     * If the repeat flag is set, the repeat label is appended to these texts.
     * If no days of the week are selected, a fallback text is returned.
     * @param days represents bitset of all days of the week. From bit 0 - monday to bit 6 - sunday. Bit 7 represents the repeat flag.
     * @return Days of the week in text
     */
    @Override
    public String describeDays(int days) {
        // The checks below need exact equality: 127 is every day, 31 is weekdays, 96 is weekend.
        // 159 (31 plus the repeat flag) gives the weekdays text plus the repeat label, while 63
        // falls through to listed names.
        int daysWithoutRepeat = ~repeatFlag.getFirst() & days;
        if (daysWithoutRepeat == (monday.getFirst() | tuesday.getFirst() | wednesday.getFirst() | thursday.getFirst()
                | friday.getFirst() | saturday.getFirst() | sunday.getFirst())) {
            return concat(stringRepository.getString(R.string.every_day), days, repeatFlag);
        }
        if (daysWithoutRepeat == (monday.getFirst() | tuesday.getFirst() | wednesday.getFirst() | thursday.getFirst()
                | friday.getFirst())) {
            return concat(stringRepository.getString(R.string.weekdays), days, repeatFlag);
        }
        if (daysWithoutRepeat == (saturday.getFirst() | sunday.getFirst())) {
            return concat(stringRepository.getString(R.string.weekend), days, repeatFlag);
        }

        // Names come out in Monday-to-Sunday order whatever the bit order.
        ArrayList<String> resDays = new ArrayList<>();
        add(resDays, daysWithoutRepeat, monday);
        add(resDays, daysWithoutRepeat, tuesday);
        add(resDays, daysWithoutRepeat, wednesday);
        add(resDays, daysWithoutRepeat, thursday);
        add(resDays, daysWithoutRepeat, friday);
        add(resDays, daysWithoutRepeat, saturday);
        add(resDays, daysWithoutRepeat, sunday);
        if (!resDays.isEmpty()) {
            // joins the names with single spaces
            Iterator<String> iterator = resDays.iterator();
            if (!iterator.hasNext()) {
                throw new UnsupportedOperationException("Empty collection can't be reduced.");
            }
            String joined = iterator.next();
            while (iterator.hasNext()) {
                joined = joined + " " + iterator.next();
            }
            return concat(joined, days, repeatFlag);
        }
        // Returned without the repeat label, even when bit 7 is set.
        return stringRepository.getString(R.string.no_days);
    }

    /*
     * Adds the name of the day if its bit is set in days.
     */
    private static void add(List<String> resDays, int days, Pair<Integer, String> day) {
        if ((days & day.getFirst()) != 0) {
            resDays.add(day.getSecond());
        }
    }

    /*
     * Appends the label of the flag if its bit is set in days.
     */
    private static String concat(String s, int days, Pair<Integer, String> flag) {
        // Appends the label directly, with no separator in between.
        return (days & flag.getFirst()) != 0 ? s + flag.getSecond() : s;
    }

    /**
     * Toggles all seven days of the week according to the given state(true or false).
     * @param days The current day code representing the state of all days.
     * @param state whether all days should be enabled or disabled.
     * @return the updated days.
     */
    @Override
    public int toggleAllDays(int days, boolean state) {
        // true returns 127, dropping the repeat flag and any other bits. false clears bits 0-6 and
        // keeps the rest: toggleAllDays(159, false) = 128.
        if (state) {
            return toggleWeekdays(days, state) | toggleWeekend(days, state);
        } else {
            return toggleWeekdays(days, state) & toggleWeekend(days, state);
        }
    }

    /**
     * Toggles the state of Monday through Friday in the given day code.
     * If [state] is true, returns only the bits of Monday through Friday.
     * If [state] is false, clears the bits of Monday through Friday from [days].
     *
     * @param days The current day code representing the state of all days.
     * @param state determines whether the Monday through Friday should be enabled or disabled.
     * @return the updated days.
     */
    @Override
    public int toggleWeekdays(int days, boolean state) {
        // true discards days entirely: toggleWeekdays(224, true) = 31, losing the weekend and
        // repeat bits. false keeps them: toggleWeekdays(159, false) = 128.
        return state
                ? monday.getFirst() | tuesday.getFirst() | wednesday.getFirst()
                    | thursday.getFirst() | friday.getFirst()
                : days & ~(monday.getFirst() | tuesday.getFirst() | wednesday.getFirst()
                    | thursday.getFirst() | friday.getFirst());
    }

    /**
     * Toggles the state of Saturday and Sunday in the given day code.
     * If [state] is true, returns only the bits of Saturday and Sunday.
     * If [state] is false, clears the bits of Saturday and Sunday from [days].
     *
     * @param days The current day code representing the state of all days.
     * @param state determines whether the Saturday and Sunday should be enabled or disabled.
     * @return the updated days.
     */
    @Override
    public int toggleWeekend(int days, boolean state) {
        // true returns just 96, whatever days held. false clears 32 and 64 only:
        // toggleWeekend(224, false) = 128.
        return state ? saturday.getFirst() | sunday.getFirst() : days & ~(saturday.getFirst() | sunday.getFirst());
    }

}
