/*
 * Mutable public-field record bundling a reminder, its detail, a nullable read flag, sent and
 * updated times and a type code.
 */
package jp.co.weltalin.android.vassist.domain.model.display;

import jp.co.weltalin.android.vassist.domain.model.Selectable;

public class BaseMessage implements Selectable {
    public ReminderEntry reminder;
    public MessageDetail detail;
    public Boolean read;
    public long sentTime;
    public long updatedTime;
    public int type;


}
