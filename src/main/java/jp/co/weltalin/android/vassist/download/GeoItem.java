/*
 * Plain holder of three public strings, label, type and value, with no behavior.
 */
package jp.co.weltalin.android.vassist.download;

public class GeoItem {
    public String label;
    public String type;
    public String value;
}
