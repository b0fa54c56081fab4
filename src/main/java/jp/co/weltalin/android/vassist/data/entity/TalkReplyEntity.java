/*
 * Converts a table_history row between ContentValues and typed fields. fromContentValues keeps a
 * copy of the values it read in source. toContentValues writes a column when its field is set, or
 * when that column was in the read row, even if its value is null. _id is read but never written,
 * and good uses -1 for "unset".
 */
package jp.co.weltalin.android.vassist.data.entity;

import android.content.ContentValues;

/**
 * One row of table_history. Only the columns present in the values read are written back.
 */
public class TalkReplyEntity {
    public long id;
    public String replyId;
    public String intext;
    public String intextUttid;
    public String answerText;
    public String kana;
    public String html;
    public String share;
    public String unixtime;
    public String type;
    public String method;
    public String clientOption;
    public String deleteFlag;
    public String spaceId;
    public String faceDetail;
    /**
     * -1 means "not set". toContentValues writes good only when it differs from -1 or when the
     * read row had a good column.
     */
    public int good = -1;
    public String notificationIcon;

    private ContentValues source = new ContentValues();

    public static TalkReplyEntity fromContentValues(ContentValues values) {
        TalkReplyEntity entity = new TalkReplyEntity();
        if (values == null) {
            return entity;
        }
        // The values are copied, so later changes to the caller's values don't alter which columns
        // count as read.
        entity.source = new ContentValues(values);
        Long id = values.getAsLong("_id");
        entity.id = id != null ? id : 0L;
        entity.replyId = values.getAsString("reply_id");
        entity.intext = values.getAsString("intext");
        entity.intextUttid = values.getAsString("intext_uttid");
        entity.answerText = values.getAsString("answer_text");
        entity.kana = values.getAsString("kana");
        entity.html = values.getAsString("html");
        entity.share = values.getAsString("share");
        entity.unixtime = values.getAsString("unixtime");
        entity.type = values.getAsString("type");
        entity.method = values.getAsString("method");
        entity.clientOption = values.getAsString("client_option");
        entity.deleteFlag = values.getAsString("delete_flag");
        entity.spaceId = values.getAsString("spaceid");
        entity.faceDetail = values.getAsString("face_detail");
        Integer good = values.getAsInteger("good");
        entity.good = good != null ? good : -1;
        entity.notificationIcon = values.getAsString("notification_icon");
        return entity;
    }

    /**
     * Columns that were absent from the read row and are still null are left out, so an update
     * leaves them untouched. For example, an entity read from {reply_id "a", kana null} whose html
     * is then set to "x" yields reply_id "a", kana null and html "x".
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        putIfRead(values, "reply_id", replyId);
        putIfRead(values, "intext", intext);
        putIfRead(values, "intext_uttid", intextUttid);
        putIfRead(values, "answer_text", answerText);
        putIfRead(values, "kana", kana);
        putIfRead(values, "html", html);
        putIfRead(values, "share", share);
        putIfRead(values, "unixtime", unixtime);
        putIfRead(values, "type", type);
        putIfRead(values, "method", method);
        putIfRead(values, "client_option", clientOption);
        putIfRead(values, "delete_flag", deleteFlag);
        putIfRead(values, "spaceid", spaceId);
        putIfRead(values, "face_detail", faceDetail);
        putIfRead(values, "notification_icon", notificationIcon);
        // This follows the same rule as putIfRead, with -1 in place of null: a -1 is written only
        // when good was in the read row.
        if (good != -1 || source.containsKey("good")) {
            values.put("good", good);
        }
        return values;
    }

    /**
     * A null field writes null only for a column present in the read row, so clearing a value that
     * was read gets stored while unread columns stay out.
     */
    private void putIfRead(ContentValues values, String column, String value) {
        if (value != null || source.containsKey(column)) {
            values.put(column, value);
        }
    }
}
