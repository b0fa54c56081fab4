/*
 * Holds a latitude and longitude as strings, with the unit "DEG". The no-argument constructor
 * keeps the built-in coordinates, and the other constructor replaces only the latitude and
 * longitude.
 */
package jp.co.weltalin.android.vassist.domain.model.r;

public class GeoCoordinate {
    //Default GPS data
    public String latitude = "35.680546";
    public String longitude = "139.76543";
    public String unit = "DEG";

    public GeoCoordinate(){

    }

    public GeoCoordinate(String latitude, String longitude){
        this.latitude = latitude;
        this.longitude = longitude;

    }
}
