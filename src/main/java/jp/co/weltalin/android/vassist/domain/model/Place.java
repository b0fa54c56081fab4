/*
 * Plain holder of a place's name, address and coordinates; the empty constructor leaves both texts
 * null and both coordinates 0.0, for filling in field by field.
 */
package jp.co.weltalin.android.vassist.domain.model;

/**
 * A named place with its address and coordinates.
 */
public class Place {
    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public Place() {
    }

    public Place(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
