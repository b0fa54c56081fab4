/*
 * Holds a place search's results as a mutable list of name, address and coordinate items. getItems
 * and getPlaces return the same live list, so changes made through one show in the other.
 */
package jp.co.weltalin.android.vassist.data.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found by a place search.
 */
public class PlaceListEntity {

    public static class PlaceItem {
        public String name;
        public String address;
        public double latitude;
        public double longitude;
    }

    private final List<PlaceItem> places = new ArrayList<>();

    public List<PlaceItem> getItems() {
        return places;
    }

    public List<PlaceItem> getPlaces() {
        return places;
    }
}
