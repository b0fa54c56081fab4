/*
 * Holds one response mode whose wire string comes from getValue.
 */
package jp.co.weltalin.yconnect.sso;

public enum ResponseMode {
    JSON("json");

    private final String value;

    ResponseMode(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
