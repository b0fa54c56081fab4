/*
 * Serializable holder for display strings, an index and an EventLog payload. Serializing it fails
 * unless the payload is null or serializable.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

import java.io.Serializable;

import jp.co.weltalin.android.vassist.eventlog.model.EventLog;

public class SessionState implements Serializable {
    public String title;
    public String text;
    public String label;
    public String tag;
    public int index;
    public EventLog payload;
}
