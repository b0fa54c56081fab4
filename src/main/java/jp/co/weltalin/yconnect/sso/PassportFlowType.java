/*
 * Maps the two flow types to the string values returned by getValue.
 */
package jp.co.weltalin.yconnect.sso;

public enum PassportFlowType {
    REG("reg_fido2"),
    AUTH("auth_fido2");

    private final String value;

    PassportFlowType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
