/*
 * Holder for a result code, a timestamp (initially -1) and a message.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

public class ResultStatus {
    public int code = 0;
    public long timestamp = -1;
    public String message = "";
}
