/*
 * Holds one day's entries, fixed ones first and the rest by ascending sortKey, with index-based
 * getters that return empty values past the end.
 */
package jp.co.weltalin.android.vassist.domain.model;

import jp.co.weltalin.android.vassist.alarmcheck.JapaneseDateText;

import java.util.LinkedList;

public class Schedule {
    public static class Entry {
        public long id;
        public long createdAt;
        public long sortKey;
        public String title;
        public String body;
        public boolean fixed;
        public String extra;
    }

    public int year = 1900;
    public int month = 1;
    public int day = 1;
    public long lastModified = 0;
    private String name = null;
    private LinkedList<Entry> entries = new LinkedList<Entry>();

    public Schedule() {

    }

    // Fixed entries go to the front; the others are kept ordered by sortKey.
    public void addSorted(Entry entry) {
        if (entry.fixed) {
            // Each new fixed entry goes ahead of earlier fixed ones, so fixed entries sit in
            // reverse order of adding.
            entries.add(0, entry);
        } else {
            // i counts fixed entries too, so e.g. [F, 3, 5] plus 4 stops at 5 with i=2, giving [F,
            // 3, 4, 5]; equal keys go after existing ones.
            int i = 0;
            for (Entry e : entries) {
                if (e.fixed) {
                    i++;
                    continue;
                }
                if (e.sortKey > entry.sortKey) {
                    entries.add(i, entry);
                    return;
                }
                i++;
            }
            entries.add(entry);
        }
    }

    public Entry getEntry(int index) {
        // An index at or past the size returns null; a negative index reaches LinkedList.get,
        // which throws.
        if (index >= entries.size()) return null;
        return entries.get(index);
    }

    /**
     * Returns the live list, so additions through it bypass addSorted's ordering.
     */
    public LinkedList<Entry> getEntries() {
        return entries;
    }

    public int getCount() {
        return entries.size();
    }
    public String getBody(int index) {
        Entry item = getEntry(index);
        if (item == null) return "";
        else return item.body;
    }
    public String getName() {
        // Without a name, JapaneseDateText builds the label from year, month and day, which start
        // at 1900, 1 and 1.
        if (name == null || name.equals("")) {
            return JapaneseDateText.formatDate(year, month, day);
        } else {
            return name;
        }
    }

    public String getTitle(int index) {
        Entry item = getEntry(index);
        if (item == null) return "";
        else return item.title;
    }
    public String getDateLabel() {
        return JapaneseDateText.getWeekdayName(year, month, day);
    }

    public boolean isFixed(int index) {
        Entry entry = getEntry(index);
        if (entry == null) return false;
        return entry.fixed;
    }

    public void setName(String name) {
        this.name = name;
    }

}
