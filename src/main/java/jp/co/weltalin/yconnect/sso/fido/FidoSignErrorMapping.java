/*
 * Six ordinal-to-case tables over FidoSignError, built in the static initializer; each marks a few
 * constants with 1 or 2 and leaves the rest at 0, the value a switch treats as its default.
 */
package jp.co.weltalin.yconnect.sso.fido;

public final class FidoSignErrorMapping {
    /**
     * Only NOT_FOUND_KEYID_ERROR is mapped, to 1.
     */
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError = new int[FidoSignError.values().length];
    /**
     * NOT_AVAILABLE_ERROR is 1 and NOT_LOGGED_IN_ERROR 2, so one switch can tell those two apart
     * while other sign errors fall through.
     */
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$;
    /**
     * The remaining four tables each hold one constant at 1: SIGN_CANCEL_ERROR,
     * SIGN_NOT_ALLOWED_ERROR, SIGN_TIMEOUT_ERROR and LIFECYCLE_ERROR.
     */
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$$$;

    static {
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError[FidoSignError.NOT_FOUND_KEYID_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$ = new int[FidoSignError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$[FidoSignError.NOT_AVAILABLE_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$[FidoSignError.NOT_LOGGED_IN_ERROR.ordinal()] = 2;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$ = new int[FidoSignError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$[FidoSignError.SIGN_CANCEL_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$ = new int[FidoSignError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$[FidoSignError.SIGN_NOT_ALLOWED_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$$ = new int[FidoSignError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$$[FidoSignError.SIGN_TIMEOUT_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$$$ = new int[FidoSignError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoSignError$$$$$[FidoSignError.LIFECYCLE_ERROR.ordinal()] = 1;
    }
}
