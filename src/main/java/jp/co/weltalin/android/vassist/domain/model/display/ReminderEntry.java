/*
 * Mutable record of a title, body, enabled flag and time value for one reminder.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import jp.co.weltalin.android.vassist.domain.model.Selectable;

public class ReminderEntry implements Selectable {

    public String title;
    public String body;
    /**
     * Defaults to true, so the three-argument and no-argument constructors leave the entry
     * enabled.
     */
    public Boolean enabled = true;
    public long time;

    public ReminderEntry(final String title, final String body, final long timeId) {
        super();
        this.title = title;
        this.body = body;
        this.time = timeId;
    }

    public ReminderEntry(final String title, final String body, final boolean enabled, final long timeId) {
        super();
        this.title = title;
        this.body = body;
        this.enabled = enabled;
        this.time = timeId;
    }

    /**
     * This form leaves title and body null and time at 0.
     */
    public ReminderEntry() {
    }

}
