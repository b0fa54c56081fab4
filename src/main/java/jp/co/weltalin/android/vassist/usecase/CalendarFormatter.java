/*
 * Renders a Schedule as two strings held in one KeyValue: a plain-text summary in value and an
 * HTML page in key. buildDayText writes a header line (date, label and name) and then one line per
 * entry. buildCalendarHtml fills the calendarRow.html template once per entry and then fills
 * calendar.html with the header fields and the joined rows. Both paths get entry times from
 * formatEventTime, which adds a MM/dd prefix when the time is not on the schedule's own year,
 * month and day.
 */
package jp.co.weltalin.android.vassist.usecase;

import java.util.Date;
import jp.co.weltalin.android.vassist.data.repository.AssetCopier;
import jp.co.weltalin.android.vassist.domain.model.KeyValue;
import jp.co.weltalin.android.vassist.domain.model.Schedule;

/**
 * カレンダーを出力する。
 */
public class CalendarFormatter {

    private AssetCopier repository;

    public CalendarFormatter(AssetCopier repository) {
        this.repository = repository;
    }

    public KeyValue buildPage(Schedule schedule) {
        KeyValue vhViews = new KeyValue();
        // A null schedule, or a count below 1, returns a KeyValue whose key and value keep their
        // defaults, so callers must handle that case.
        if (schedule != null && schedule.getCount() >= 1) {
            vhViews.value = buildDayText(schedule);
            vhViews.key = buildCalendarHtml(schedule);
        }
        return vhViews;
    }

    private String buildDayText(Schedule schedule) {
        StringBuilder sb = new StringBuilder();
        // The header date comes from lastModified, while the same-day check in formatEventTime
        // compares against the separate year, month and day fields.
        sb.append(new DateFormatter().formatDate(schedule.lastModified, "yyyy年M月d日")).append(" ");

        sb.append(schedule.getDateLabel()).append(" ");
        sb.append(schedule.getName()).append("\n");

        for (Schedule.Entry entry : schedule.getEntries()) {
            sb.append(buildEventLine(entry, schedule.year, schedule.month, schedule.day));
        }
        return sb.toString();
    }

    private String buildEventLine(Schedule.Entry entry, int basisYear, int basisMonth, int basisDay) {
        StringBuilder sb = new StringBuilder();
        // A fixed entry prints 終日 in place of a start and end time.
        if (entry.fixed) {
            sb.append("終日");
        } else {
            String start = formatEventTime(entry.body, basisYear, basisMonth, basisDay);
            String end = formatEventTime(entry.extra, basisYear, basisMonth, basisDay);
            sb.append(start).append(" - ").append(end);
        }
        sb.append(" ").append(entry.title).append("\n");
        return sb.toString();
    }

    /**
     * Parses a yyyyMMddHHmm string and returns HH:mm. For example, a value at 14:30 on the basis
     * date gives "14:30", while the same time on the next day gives its MM/dd, a space and
     * "14:30".
     */
    private String formatEventTime(String dateTime, int basisYear, int basisMonth, int basisDay) {
        DateFormatter df = new DateFormatter();
        Date date = df.parseDate(dateTime, "yyyyMMddHHmm");

        String time = df.formatDate(date.getTime(), "HH:mm");

        // Date counts years from 1900 and months from 0, so these conversions give the calendar
        // year and a 1-based month; the comparison therefore expects 1-based basis months.
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        if (year != basisYear || month != basisMonth || day != basisDay) {
            time = df.formatDate(date.getTime(), "MM/dd") + " " + time;
        }

        return time;
    }

    private String buildCalendarHtml(Schedule schedule) {
        StringBuilder sbList = new StringBuilder();
        for (Schedule.Entry entry : schedule.getEntries()) {
            // The row template is read again for every entry, and each copy has its {#link#},
            // {#fromto#} and {#subject#} placeholders replaced.
            String li = repository.readAssetText("calendarRow.html");
            String link = buildCalendarLink(entry);
            li = li.replace("{#link#}", link);

            String timeHtml = buildTimeHtml(entry, schedule.year, schedule.month, schedule.day);
            li = li.replace("{#fromto#}", timeHtml);

            // Only the title is escaped; the link and the time markup are inserted as built.
            li = li.replace("{#subject#}", escapeHtml(entry.title));

            sbList.append(li).append("\n");
        }

        String html = repository.readAssetText("calendar.html");

        // A negative day leaves the {#day#} placeholder empty.
        String day = schedule.day < 0 ? "" : String.valueOf(schedule.day);

        return html.replace("{#day#}", day)
                .replace("{#yearmonth#}",
                        new DateFormatter().formatDate(schedule.lastModified, "yyyy年M月"))
                .replace("{#wday#}", schedule.getDateLabel())
                .replace("{#rokuyo#}", schedule.getName())
                .replace("{#calendarList#}", sbList.toString());
    }

    /**
     * Builds "calendar:" + id + "/beginTime=" + sortKey + "&endTime=" + createdAt, with each field
     * appended unformatted.
     */
    private String buildCalendarLink(Schedule.Entry entry) {
        StringBuilder sb = new StringBuilder("calendar:")
                .append(entry.id)
                .append("/beginTime=")
                .append(entry.sortKey)
                .append("&endTime=")
                .append(entry.createdAt);
        return sb.toString();
    }

    /**
     * Fills the same three cells for every entry: a fixed entry shows 終日 with an empty hyphen cell
     * and an empty end cell; any other shows start, "-" and end from formatEventTime.
     */
    public String buildTimeHtml(Schedule.Entry entry, int basisYear, int basisMonth, int basisDay) {
        StringBuilder sb = new StringBuilder();
        if (entry.fixed) {
            sb.append(String.format("<p class='calLiTime'>%s</p><span class='calLiHyphen'>%s</span><p class='calLiTime'>%s</p>", "終日", "", ""));
        } else {
            String start = formatEventTime(entry.body, basisYear, basisMonth, basisDay);
            String end = formatEventTime(entry.extra, basisYear, basisMonth, basisDay);
            sb.append(String.format("<p class='calLiTime'>%s</p><span class='calLiHyphen'>%s</span><p class='calLiTime'>%s</p>", start, "-", end));
        }
        return sb.toString();
    }

    /**
     * A null argument throws when length() is called; an empty string returns an empty string.
     */
    public String escapeHtml(String html) {
        StringBuilder acc = new StringBuilder();
        // Escapes the five HTML-significant characters. Ampersands are always escaped, so existing
        // entities are escaped again, for example "&lt;" becomes "&amp;lt;".
        for (int i = 0; i < html.length(); i++) {
            char ch = html.charAt(i);
            switch (ch) {
                case '<':
                    acc.append("&lt;");
                    break;
                case '>':
                    acc.append("&gt;");
                    break;
                case '&':
                    acc.append("&amp;");
                    break;
                case '"':
                    acc.append("&quot;");
                    break;
                case '\'':
                    acc.append("&#39;");
                    break;
                default:
                    acc.append(ch);
            }
        }

        return acc.toString();
    }
}
