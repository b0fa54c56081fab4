package jp.co.weltalin.android.vassist.data.entity;

/**
 * One calendar instance as CalendarRepository reads it: event id, title, begin and end (ms) and
 * the all-day flag (1 for all day).
 */
public class TimedPhraseEntity {
    public long id;
    public String text;
    public long startTime;
    public long endTime;
    public int count;

    public TimedPhraseEntity(long id, String text, long startTime, long endTime, int count) {
        this.id = id;
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
        this.count = count;
    }
}
