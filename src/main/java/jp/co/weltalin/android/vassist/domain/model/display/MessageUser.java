package jp.co.weltalin.android.vassist.domain.model.display;

import jp.co.weltalin.android.vassist.domain.model.Selectable;

/**
 * The user's own utterance in the timeline. title is replaced while the utterance is still
 * being recognised.
 */
public final class MessageUser implements Selectable {
    public String title;
    public String detail;
    public boolean read;
    public long sentTime;

    public MessageUser(String title, String detail, boolean read, long sentTime) {
        this.title = title;
        this.detail = detail;
        this.read = read;
        this.sentTime = sentTime;
    }
}
