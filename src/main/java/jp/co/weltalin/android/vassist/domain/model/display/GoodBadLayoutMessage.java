/*
 * Pairs a ContentValues row with a SelectionTracker as a selectable display item, and equality and
 * hashing combine both fields. The references are stored exactly as given, so changes made to the
 * ContentValues after construction show through getValues and also alter equals and hashCode.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import android.content.ContentValues;

import java.util.Objects;

import jp.co.weltalin.android.vassist.notification.data.SelectionTracker;
import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class GoodBadLayoutMessage implements Selectable {
    private final ContentValues values;
    private final SelectionTracker talkStateHelper;

    public GoodBadLayoutMessage(ContentValues values, SelectionTracker talkStateHelper) {
        this.values = values;
        this.talkStateHelper = talkStateHelper;
    }

    public final SelectionTracker getTalkStateHelper() {
        return this.talkStateHelper;
    }

    public final ContentValues getValues() {
        return this.values;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GoodBadLayoutMessage)) {
            return false;
        }
        GoodBadLayoutMessage other = (GoodBadLayoutMessage) o;
        return Objects.equals(this.values, other.values)
                && Objects.equals(this.talkStateHelper, other.talkStateHelper);
    }

    @Override
    public int hashCode() {
        // Combines both hashes as 31*h(values)+h(tracker); for example, hashes 2 and 5 give 67,
        // and a null field counts as 0.
        return 31 * Objects.hashCode(this.values) + Objects.hashCode(this.talkStateHelper);
    }

    @Override
    public String toString() {
        return "GoodBadLayoutMessage(values=" + this.values + ", talkStateHelper=" + this.talkStateHelper + ")";
    }
}
