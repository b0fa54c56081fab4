/*
 * Holds two lookup tables that turn an enum constant's ordinal into a small case number for a
 * switch, one for AuthenticatorResponseType and one for the FIDO2 ErrorCode. Both are filled once
 * in the static initializer, and any ordinal not set there reads as 0.
 */
package jp.co.weltalin.yconnect.sso.fido;

import com.google.android.gms.fido.fido2.api.common.ErrorCode;

public final class AuthenticatorResponseAndErrorCodeMapping {
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType = new int[AuthenticatorResponseType.values().length];
    public static final int[] $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode;

    static {
        // RESPONSE, ERROR and UNDEFINED are numbered 1, 2 and 3.
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType[AuthenticatorResponseType.RESPONSE.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType[AuthenticatorResponseType.ERROR.ordinal()] = 2;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType[AuthenticatorResponseType.UNDEFINED.ordinal()] = 3;
        // Only NOT_ALLOWED_ERR, CONSTRAINT_ERR and TIMEOUT_ERR get numbers, 1 to 3; every other
        // ErrorCode maps to 0.
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode = new int[ErrorCode.values().length];
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.NOT_ALLOWED_ERR.ordinal()] = 1;
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.CONSTRAINT_ERR.ordinal()] = 2;
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.TIMEOUT_ERR.ordinal()] = 3;
    }
}
