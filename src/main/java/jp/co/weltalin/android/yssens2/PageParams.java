/*
 * Parses a JSON object string into PageParams, storing each top-level key through putValue rather
 * than put as LinkItem.parse does. Empty or invalid input gives an empty object with the error
 * logged, and keys read before a failure are kept.
 */
package jp.co.weltalin.android.yssens2;

import java.util.Iterator;

import org.json.JSONObject;

public class PageParams extends BaseParams {

    /**
     * 文字列を PageParams オブジェクトに取り出す
     *
     * @param jsonString
     *         JSON構文の文字列
     * @return 取り込んだ値を持つ PageParams オブジェクト
     */
    static PageParams parse(String jsonString) {
        PageParams output = new PageParams();

        try {
            if (Utils.isNotEmpty(jsonString)) {
                JSONObject json = new JSONObject(jsonString);

                for (Iterator<String> ir = json.keys(); ir.hasNext(); ) {
                    String key = ir.next();
                    Object value = json.get(key);
                    output.putValue(key, value);
                }
            }
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
        }

        return output;
    }
}
