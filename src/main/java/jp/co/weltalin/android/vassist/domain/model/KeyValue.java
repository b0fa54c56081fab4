/*
 * Pairs a key string with a value string, both starting empty.
 */
package jp.co.weltalin.android.vassist.domain.model;

public class KeyValue {
    public String key = "";
    public String value = "";
}
