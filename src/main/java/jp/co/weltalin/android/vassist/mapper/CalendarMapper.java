/*
 * Builds schedule models. toScheduleModel turns a timed phrase into a Schedule.Entry that carries
 * both raw times and their yyyyMMddHHmm strings. createScheduleModel splits a millisecond time
 * into year, month and day.
 */
package jp.co.weltalin.android.vassist.mapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.data.entity.TimedPhraseEntity;
import jp.co.weltalin.android.vassist.domain.model.Schedule;

public class CalendarMapper {

    /**
     * Produces 12 digits in the default time zone: four for the year, then two each for month,
     * day, 24-hour hour and minute. A new formatter is created on each call, so calls never share
     * formatter state.
     */
    private String formatDate(long time) {

        Date startDate = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
        String formatDate = dateFormat.format(startDate);

        return formatDate == null ? "" : formatDate;
    }

    public Schedule.Entry toScheduleModel(TimedPhraseEntity entity) {

        Schedule.Entry schedule = new Schedule.Entry();
        long startTime, endTime;

        schedule.id = entity.id;
        schedule.title = entity.text;

        startTime = entity.startTime;
        schedule.sortKey = startTime;
        endTime = entity.endTime;
        schedule.createdAt = endTime;
        schedule.body = formatDate(startTime);
        schedule.extra = formatDate(endTime);
        // fixed is true only when count is exactly 1. A count of 0 or any larger count gives
        // false.
        schedule.fixed = (entity.count == 1);

        return schedule;
    }

    public Schedule createScheduleModel(long date, String emotion) {

        Schedule schedule = new Schedule();
        Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);

        calendar.setTimeInMillis(date);

        schedule.year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
        schedule.month = calendar.get(Calendar.MONTH) + 1;
        schedule.day = calendar.get(Calendar.DAY_OF_MONTH);

        // Reading the time back from the calendar returns the input millis unchanged.
        schedule.lastModified = calendar.getTimeInMillis();
        schedule.setName(emotion);

        return schedule;
    }
}
