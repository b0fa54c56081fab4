/*
 * Wraps a Reminder and an add-or-edit flag as a selectable item. The reminder can be replaced but
 * the flag cannot, and both feed equality and hashing.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import java.util.Objects;

import jp.co.weltalin.android.vassist.domain.model.Reminder;
import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class ReminderTemplateMessage implements Selectable {
    private Reminder reminder;
    private final boolean addEditReminder;

    public ReminderTemplateMessage(Reminder reminder, boolean addEditReminder) {
        this.reminder = reminder;
        this.addEditReminder = addEditReminder;
    }

    public final boolean getAddEditReminder() {
        return this.addEditReminder;
    }

    public final Reminder getReminder() {
        return this.reminder;
    }

    /**
     * Replacing the reminder changes equals and hashCode, so avoid doing so while the item is held
     * in a hash-based collection.
     */
    public final void setReminder(Reminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReminderTemplateMessage)) {
            return false;
        }
        ReminderTemplateMessage other = (ReminderTemplateMessage) o;
        return Objects.equals(this.reminder, other.reminder)
                && this.addEditReminder == other.addEditReminder;
    }

    @Override
    public int hashCode() {
        // The flag adds 1 when true; with a reminder hash of 4 and the flag set, the hash is 125.
        return 31 * Objects.hashCode(this.reminder) + (this.addEditReminder ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ReminderTemplateMessage(reminder=" + this.reminder + ", addEditReminderListener=" + this.addEditReminder + ")";
    }
}
