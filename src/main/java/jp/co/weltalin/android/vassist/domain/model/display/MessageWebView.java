/*
 * Holds an HTML string and two companion strings as a selectable item; equality and hashing use
 * all three fields in a fixed order.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import java.util.Objects;

import jp.co.weltalin.android.vassist.domain.model.Selectable;

public final class MessageWebView implements Selectable {
    /**
     * There are no setters, so the fields keep their constructor values.
     */
    private String html;
    private String intext;
    private String spaceid;

    public MessageWebView(String html, String intext, String spaceid) {
        this.html = html;
        this.intext = intext;
        this.spaceid = spaceid;
    }

    public final String getHtml() {
        return this.html;
    }

    public final String getIntext() {
        return this.intext;
    }

    public final String getSpaceid() {
        return this.spaceid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageWebView)) {
            return false;
        }
        MessageWebView other = (MessageWebView) o;
        // All three fields must match; Objects.equals handles nulls.
        return Objects.equals(this.html, other.html)
                && Objects.equals(this.intext, other.intext)
                && Objects.equals(this.spaceid, other.spaceid);
    }

    @Override
    public int hashCode() {
        // Folds the three hashes as (h(html)*31+h(intext))*31+h(spaceid); with hashes 1, 2 and 3,
        // this gives 33*31+3 = 1026.
        int result = Objects.hashCode(this.html);
        result = 31 * result + Objects.hashCode(this.intext);
        return 31 * result + Objects.hashCode(this.spaceid);
    }

    @Override
    public String toString() {
        return "MessageWebView(html=" + this.html + ", intext=" + this.intext + ", spaceid=" + this.spaceid + ")";
    }
}
