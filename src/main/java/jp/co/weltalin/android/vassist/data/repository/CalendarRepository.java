/*
 * Reads calendar event instances for a time window from the calendar content provider and returns
 * them as a Schedule. getEvents checks the calendar permission first. When the window spans more
 * than a day, it queries only begin times to find the earliest matching instance and shrinks the
 * window to that instance's day. A second query then fetches full rows for the final window, and
 * readEvents maps each row through a TimedPhraseEntity and CalendarMapper into the Schedule.
 */
package jp.co.weltalin.android.vassist.data.repository;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import jp.co.weltalin.android.vassist.mapper.CalendarMapper;
import jp.co.weltalin.android.vassist.data.entity.TimedPhraseEntity;
import jp.co.weltalin.android.vassist.domain.model.Schedule;
import jp.co.weltalin.android.vassist.alarmcheck.PermissionHelper;

public class CalendarRepository {

    /**
     * The start and end millis are appended to this endpoint as two path segments, and they bound
     * which instances the provider expands.
     */
    private static final Uri INSTANCES_URI = Uri.parse("content://com.android.calendar/instances/when");

    /**
     * readEvents looks these columns up by name, so the final query must request every one of
     * them.
     */
    private static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances._ID,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.EVENT_ID,
    };

    private Context context;

    public CalendarRepository(Context context) {
        this.context = context;
    }

    /**
     * The cursor must hold the EVENT_PROJECTION columns, and the caller keeps and closes it. An
     * empty cursor leaves schedule unchanged.
     */
    private void readEvents(Schedule schedule, Cursor cur) {
        CalendarMapper calendarMapper = new CalendarMapper();
        if (cur.getCount() == 0)
            return;

        cur.moveToFirst();
        do {
            String title = cur.getString(cur.getColumnIndex(CalendarContract.Instances.TITLE));
            title = TextUtils.isEmpty(title) ? "" : title;
            // The id is the event id, not the instance _ID, so the repeats of one recurring event
            // share an id.
            long id = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.EVENT_ID));
            long begin = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.BEGIN));
            long end = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.END));
            int allDay = cur.getInt(cur.getColumnIndex(CalendarContract.Instances.ALL_DAY));
            TimedPhraseEntity entity = new TimedPhraseEntity(id, title, begin, end, allDay);
            schedule.addSorted(calendarMapper.toScheduleModel(entity));
        } while (cur.moveToNext());
    }

    /**
     * Returns an empty Schedule when permission is denied, or when the wide-window probe gets no
     * cursor or no rows. Otherwise it returns a Schedule created for the possibly narrowed start
     * and filled with the matching instances.
     */
    public Schedule getEvents(long start, long end, String gambit) {
        if (PermissionHelper.isCalendarDenied(this.context)) {
            return new Schedule();
        }

        ContentResolver cr = this.context.getContentResolver();
        // Only windows strictly longer than DAY_IN_MILLIS are narrowed, so an exact 24-hour window
        // is queried as given.
        if ((end - start) > DateUtils.DAY_IN_MILLIS) {
            Uri.Builder builder = INSTANCES_URI.buildUpon();
            ContentUris.appendId(builder, start);
            ContentUris.appendId(builder, end);

            // Timed instances match when they begin or end inside the window, and all-day
            // instances match when they begin at or after start.
            String selection =
                    "(begin between ? and ? and allDay = 0) OR" +
                    " (end between ? and ? and allDay = 0) OR" +
                    " (Begin >= ? and  allDay = 1)";
            final String[] selectionArgs = {String.valueOf(start), String.valueOf(end),
                    String.valueOf(start), String.valueOf(end),
                    String.valueOf(start)};
            final String[] projection = new String[]{
                    CalendarContract.Instances.BEGIN,
            };
            final String sortOrder = CalendarContract.Instances.BEGIN + " ASC";

            Cursor cur = cr.query(builder.build(), projection, selection, selectionArgs, sortOrder);

            if (cur == null) {
                return new Schedule();
            }

            // With no match in the wide window there is no day to narrow to, so no second query is
            // made.
            if (!cur.moveToFirst()) {
                cur.close();
                return new Schedule();
            }

            // 先頭のイベントの開始時刻
            long firstBegin = cur.getLong(cur.getColumnIndex(CalendarContract.Instances.BEGIN));

            cur.close();

            // 先頭のイベントのある日の00:00:00から23:59:59までの期間
            Calendar calendar = GregorianCalendar.getInstance(Locale.JAPAN);

            // Example: in a three-day window whose earliest match begins at 14:30 on day two, the
            // window becomes day two, 00:00:00.000 to 23:59:59.000, in the default time zone.
            calendar.setTimeInMillis(firstBegin);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            start = calendar.getTimeInMillis();

            calendar.setTimeInMillis(firstBegin);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 0);
            end = calendar.getTimeInMillis();
        }

        CalendarMapper calendarMapper = new CalendarMapper();
        Schedule schedule = calendarMapper.createScheduleModel(start, gambit);

        Uri.Builder builder = INSTANCES_URI.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);

        // These are the same conditions as the probe, but the bounds are written into the SQL as
        // numbers, so there are no selection arguments.
        String selection = String.format(
                "(begin >= %d and begin <= %d and allDay = 0) OR" +
                        " (end >= %d and end <= %d and allDay = 0) OR" +
                        " (Begin >= %d and  allDay = 1)"
                , start, end, start, end, start);
        final String[] selectionArgs = null;
        final String sortOrder = CalendarContract.Instances.BEGIN + " ASC";

        Cursor cur = cr.query(builder.build(), EVENT_PROJECTION, selection, selectionArgs, sortOrder);

        // If the cursor is null, the method returns the Schedule from createScheduleModel with no
        // events added.
        if (cur != null) {
            readEvents(schedule, cur);

            cur.close();
        }
        return schedule;
    }
}
