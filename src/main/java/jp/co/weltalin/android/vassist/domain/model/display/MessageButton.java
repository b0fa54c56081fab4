/*
 * Pairs a label with a click listener as a selectable button item; equality and hashing cover
 * both.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import java.util.Objects;

import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class MessageButton implements Selectable {
    private final String text;
    private final android.view.View.OnClickListener clickListener;

    public MessageButton(String text, android.view.View.OnClickListener clickListener) {
        this.text = text;
        this.clickListener = clickListener;
    }

    public final android.view.View.OnClickListener getClickListener() {
        return this.clickListener;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageButton)) {
            return false;
        }
        MessageButton other = (MessageButton) o;
        // Listeners compare with their own equals. Those without one, such as ClickListener,
        // compare by identity, so two buttons with the same text but distinct listener instances
        // are unequal.
        return Objects.equals(this.text, other.text)
                && Objects.equals(this.clickListener, other.clickListener);
    }

    @Override
    public int hashCode() {
        // For a text hash of 3 and a null listener, the hash is 93.
        return 31 * Objects.hashCode(this.text) + Objects.hashCode(this.clickListener);
    }

    @Override
    public String toString() {
        return "MessageButton(text=" + this.text + ", clickListener=" + this.clickListener + ")";
    }
}
