package jp.co.weltalin.yconnect.sso;

/**
 * Authentication methods requested with amr_values; SWK is the FIDO (software key) login.
 */
public enum AmrValues {
    SWK("swk");

    private final String value;

    AmrValues(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
