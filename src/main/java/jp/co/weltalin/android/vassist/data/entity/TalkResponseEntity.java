package jp.co.weltalin.android.vassist.data.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The talk API's reply: {"version", "status", "method", "replies": [{reply_id, answer_text, kana,
 * html, share, spaceid, client_option, ...}], "options": "k=v&...", "next": {...}}.
 */
public class TalkResponseEntity {
    /** HTTP status of the call; set by the repository. */
    public int code;
    /** Reply type, stored in the history's type column (1 = talk). */
    public String version;
    public String status;
    public String method;
    public JSONArray replies = new JSONArray();
    public String options = "";
    public JSONObject next;

    /**
     * Parses the reply body; a body that is not a JSON object gives an empty entity.
     */
    public static TalkResponseEntity fromJson(String json) {
        TalkResponseEntity entity = new TalkResponseEntity();
        try {
            JSONObject root = new JSONObject(json);
            entity.version = root.optString("version", null);
            entity.status = root.optString("status", null);
            entity.method = root.optString("method", null);
            JSONArray replies = root.optJSONArray("replies");
            if (replies != null) {
                entity.replies = replies;
            }
            entity.options = root.optString("options", "");
            entity.next = root.optJSONObject("next");
        } catch (JSONException e) {
            return entity;
        }
        return entity;
    }
}
