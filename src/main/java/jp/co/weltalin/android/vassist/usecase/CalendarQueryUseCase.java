/*
 * Turns query parameters into a time range and a tag, then asks the CalendarRepository for the
 * matching Schedule. parseQuery takes the first values, buildRange fills in a missing bound and
 * converts both ends to epoch milliseconds, and formatDetail renders one entry as text.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.List;

import jp.co.weltalin.android.vassist.data.repository.CalendarRepository;
import jp.co.weltalin.android.vassist.domain.model.Schedule;
import jp.co.weltalin.android.vassist.alarm2.QueryParams;
import jp.co.weltalin.android.vassist.alarmcheck.JapaneseDateText;

public class CalendarQueryUseCase {
    private CalendarRepository repository;

    public CalendarQueryUseCase(CalendarRepository repository) {
        this.repository = repository;
    }

    private Schedule buildRange(String from, String to, String tag) {
        // A missing bound is taken from the other bound's day
        if (!isBlank(from) && isBlank(to)) {
            // The first eight characters are the yyyyMMdd day, so appending 2359 makes the end
            // that day's last minute.
            to = from.substring(0, 8) + "2359";
        } else if (isBlank(from) && !isBlank(to)) {
            from = to.substring(0, 8) + "0000";
        }
        DateFormatter formatter = new DateFormatter();
        // If both bounds are blank, each empty string fails to parse and becomes 0.
        long fromMillis = formatter.parseTimeMillis(from, "yyyyMMddHHmm");
        long toMillis = formatter.parseTimeMillis(to, "yyyyMMddHHmm");
        return repository.getEvents(fromMillis, toMillis, tag);
    }

    private boolean isBlank(String value) {
        return value == null || value.equals("");
    }

    public Schedule parseQuery(QueryParams query) {
        List<String> fromParams = query.getValues("datefrom");
        List<String> toParams = query.getValues("dateto");
        List<String> tagParams = query.getValues("rokuyo");

        // A missing or empty list becomes an empty string, which buildRange treats as blank.
        String from = fromParams != null && fromParams.size() > 0 ? fromParams.get(0) : "";
        String tag = tagParams != null && tagParams.size() > 0 ? tagParams.get(0) : "";
        String to = toParams != null && toParams.size() > 0 ? toParams.get(0) : "";

        return buildRange(from, to, tag);
    }

    public String formatDetail(Schedule schedule, int index) {
        Schedule.Entry entry = schedule.getEntry(index);
        // An index with no entry yields an empty string rather than null.
        if (entry == null) {
            return "";
        } else {
            return JapaneseDateText.formatTimeText(entry.body, entry.fixed, true);
        }
    }
}
