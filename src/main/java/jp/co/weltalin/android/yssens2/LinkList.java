/*
 * Converts between a JSON array string and a list of LinkItems. parse hands each element's string
 * form to LinkItem.parse; a non-object element throws, ends the loop and leaves the items parsed
 * so far. toJsonArray rebuilds an array from each item's toJson in list order.
 */
package jp.co.weltalin.android.yssens2;

import java.util.ArrayList;

import org.json.JSONArray;

class LinkList extends ArrayList<LinkItem> {

    /**
     * 文字列を LinkList オブジェクトに取り出す
     *
     * @param jsonArrayString
     *         JSON構文の文字列
     * @return 取り込んだ値を持つ LinkList オブジェクト
     */
    public static LinkList parse(String jsonArrayString) {
        LinkList list = new LinkList();

        try {
            if (Utils.isNotEmpty(jsonArrayString)) {
                JSONArray array = new JSONArray(jsonArrayString);

                for (int i = 0; i < array.length(); i++) {
                    LinkItem item = LinkItem.parse(array.getJSONObject(i).toString());
                    list.add(item);
                }
            }
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
        }

        return list;
    }

    /**
     * 現在の LinkList の内容をもとに JSONArray を生成して返す
     *
     * @return 生成した JSONArray
     */
    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();

        for (Integer i = 0; i < this.size(); i++) {
            LinkItem item = this.get(i);
            array.put(item.toJson());
        }

        return array;
    }

}
