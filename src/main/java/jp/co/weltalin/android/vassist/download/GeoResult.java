/*
 * Collects GeoItem entries in a list created empty at construction; addItem appends without
 * touching count.
 */
package jp.co.weltalin.android.vassist.download;

import java.util.ArrayList;
import java.util.List;

public class GeoResult {
    public int count = 0;
    public List<GeoItem> items;

    public GeoResult() {
        items = new ArrayList<GeoItem>();
    }

    public void addItem(GeoItem item) {
        items.add(item);
    }

    public List<GeoItem> getItems() {
        return items;
    }
}
