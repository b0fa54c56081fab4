/*
 * Maps LoginResultType ordinals to case numbers, SUCCESS to 1 and FAILURE to 2, which
 * finishWithResult in FidoBaseActivity switches on; other values read 0.
 */
package jp.co.weltalin.yconnect.sso.fido;

import jp.co.weltalin.yconnect.sso.LoginResultType;

public final class LoginResultTypeMapping {
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$LoginResultType = new int[LoginResultType.values().length];

    static {
        $SwitchMap$jp$co$yahoo$yconnect$sso$LoginResultType[LoginResultType.SUCCESS.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$LoginResultType[LoginResultType.FAILURE.ordinal()] = 2;
    }
}
