/*
 * Holds one list entry: a name, two URLs and a count.
 */
package jp.co.weltalin.android.vassist.domain.model;

public class Item {
    public String name = "";		// アイテム名
    public String url = "";		// 関連URL
    public String imageUrl = "";	// 関連画像のURL
    public int count = 0;
}
