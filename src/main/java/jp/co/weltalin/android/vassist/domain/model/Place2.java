/*
 * Holds a place's coordinates, radius, precision, address and label.
 */
package jp.co.weltalin.android.vassist.domain.model;

public class Place2 {
    /**
     * Field initializers run before this body, so the id, precision, address and label defaults
     * are always replaced; only radius keeps its 1000 default.
     */
    public Place2(String id, double latitude, double longitude, int precision, String address, String label) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.precision = precision;
        this.address = address;
        this.label = label;
    }
    public String id = "0";
    public float radius = 1000;
    public int precision = 2;
    public String address = "";
    public String label = "";
    public double latitude;
    public double longitude;
}
