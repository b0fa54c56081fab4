/*
 * Holds one point in both datums. Each constructor stores the pair it is given and fills the other
 * pair from a linear formula in latitude and longitude. A Location is taken as WGS84.
 */
package jp.co.weltalin.android.vassist.download;

import android.location.Location;

public class GeoCoordinate {
    public Double tokyoLatitude;
    public Double tokyoLongitude;
    public Double wgsLatitude;
    public Double wgsLongitude;

    public static enum Datum {
        WGS84,
        TOKYO,
    }

    public GeoCoordinate(Double latitude, Double longitude, Datum datum) {
        switch (datum) {
            case WGS84:
                this.wgsLatitude = latitude;
                this.wgsLongitude = longitude;
                convertWgsToTokyo();
                break;
            case TOKYO:
                this.tokyoLatitude = latitude;
                this.tokyoLongitude = longitude;
                convertTokyoToWgs();
                break;
        }
    }
    
    public GeoCoordinate(Location location) {
    	this.wgsLatitude = location.getLatitude();
    	this.wgsLongitude = location.getLongitude();
        convertWgsToTokyo();
    }
    
    /**
     * 座標（世界測地系）を座標（日本測地系）に変換
     */
    private void convertWgsToTokyo() {
        // Example: WGS84 (35, 139) gives a Tokyo latitude of about 34.99671 and a longitude of
        // about 139.00311.
        this.tokyoLatitude = this.wgsLatitude + this.wgsLatitude * 0.00010696
                - this.wgsLongitude * 1.7467e-05 - 0.004602;
        this.tokyoLongitude = this.wgsLongitude + this.wgsLatitude * 4.6047e-05
                + this.wgsLongitude * 8.3049e-05 - 0.010041;

    }

    /**
     * 座標（日本測地系）を座標（世界測地系）に変換
     */
    private void convertTokyoToWgs() {
        // Its coefficients differ slightly from the forward formula, so converting one way and
        // back need not return the exact input.
        this.wgsLatitude = this.tokyoLatitude - this.tokyoLatitude * 0.00010695
                + this.tokyoLongitude * 1.7464e-05 + 0.0046017;

        this.wgsLongitude = this.tokyoLongitude - this.tokyoLatitude * 4.6038e-05
                - this.tokyoLongitude * 8.3043e-05 + 0.01004;

    }
}
