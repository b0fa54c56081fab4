/*
 * Groups Items under a title and description; the constructor starts items as an empty ArrayList
 * rather than null.
 */
package jp.co.weltalin.android.vassist.domain.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    public String title = "";		// リスト名
    public String description = "";	// リストの説明
    public List<Item> items;		// リストに含まれるアイテム

    public ItemList() {
        this.items = new ArrayList<Item>();
    }
}
