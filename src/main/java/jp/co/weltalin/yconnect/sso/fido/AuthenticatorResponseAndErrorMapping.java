/*
 * Holds two ordinal-to-case lookup tables, one for AuthenticatorResponseType and one for the FIDO2
 * ErrorCode, both built in the static initializer. The response table numbers RESPONSE, ERROR and
 * UNDEFINED as 1, 2 and 3.
 */
package jp.co.weltalin.yconnect.sso.fido;

import com.google.android.gms.fido.fido2.api.common.ErrorCode;

public final class AuthenticatorResponseAndErrorMapping {
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType = new int[AuthenticatorResponseType.values().length];
    public static final int[] $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode;

    static {
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType[AuthenticatorResponseType.RESPONSE.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType[AuthenticatorResponseType.ERROR.ordinal()] = 2;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$AuthenticatorResponseType[AuthenticatorResponseType.UNDEFINED.ordinal()] = 3;
        // Five codes are numbered 1 to 5 in the listed order, from NOT_ALLOWED_ERR to UNKNOWN_ERR;
        // any ErrorCode not listed reads 0, so a switch on this table lands in its default branch.
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode = new int[ErrorCode.values().length];
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.NOT_ALLOWED_ERR.ordinal()] = 1;
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.CONSTRAINT_ERR.ordinal()] = 2;
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.TIMEOUT_ERR.ordinal()] = 3;
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.INVALID_STATE_ERR.ordinal()] = 4;
        $SwitchMap$com$google$android$gms$fido$fido2$api$common$ErrorCode[ErrorCode.UNKNOWN_ERR.ordinal()] = 5;
    }
}
