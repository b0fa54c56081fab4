/*
 * Parses a JSON object string into a LinkItem by copying each top-level key with the raw value
 * from JSONObject.get through put. An empty or unparsable string yields an empty item after the
 * error is logged, and keys copied before a failure are kept.
 */
package jp.co.weltalin.android.yssens2;

import java.util.Iterator;

import org.json.JSONObject;

class LinkItem extends BaseParams {

    /**
     * 文字列を LinkItem オブジェクトに取り出す
     *
     * @param jsonString
     *         JSON構文の文字列
     * @return 取り込んだ値を持つ LinkItem オブジェクト
     */
    public static LinkItem parse(String jsonString) {
        LinkItem output = new LinkItem();

        try {
            if (Utils.isNotEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                for (Iterator<String> ir = json.keys(); ir.hasNext(); ) {
                    String key = ir.next();
                    Object value = json.get(key);
                    output.put(key, value);
                }
            }
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
        }

        return output;
    }
}
