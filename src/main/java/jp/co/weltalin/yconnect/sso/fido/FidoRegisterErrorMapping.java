/*
 * Eight lookup tables over FidoRegisterError, each sized to the enum and filled in the static
 * initializer. Each table picks out a different set of constants and numbers them 1, 2 or 3; every
 * other ordinal reads 0, which a switch sends to its default branch.
 */
package jp.co.weltalin.yconnect.sso.fido;

public final class FidoRegisterErrorMapping {
    /**
     * Only REGISTER_INVALID_STATE_ERROR is mapped, to 1.
     */
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError = new int[FidoRegisterError.values().length];
    /**
     * NOT_LOGGED_IN_ERROR is 1, FETCH_SESSION_ERROR 2 and INVALID_COOKIE_ERROR 3, so a single
     * switch can tell these three apart.
     */
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$;
    /**
     * Each of these holds a single constant at 1: LIMIT_OVER_ERROR, NOT_AVAILABLE_ERROR,
     * REGISTER_CANCEL_ERROR, REGISTER_RESULT_CANCELED, REGISTER_TIMEOUT_ERROR and LIFECYCLE_ERROR,
     * in that order.
     */
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$$;
    public static final int[] $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$$$;

    static {
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError[FidoRegisterError.REGISTER_INVALID_STATE_ERROR.ordinal()] = 1;
        // Arrays after the first are created here rather than at their declarations, each just
        // before its entries are written.
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$[FidoRegisterError.NOT_LOGGED_IN_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$[FidoRegisterError.FETCH_SESSION_ERROR.ordinal()] = 2;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$[FidoRegisterError.INVALID_COOKIE_ERROR.ordinal()] = 3;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$[FidoRegisterError.LIMIT_OVER_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$[FidoRegisterError.NOT_AVAILABLE_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$[FidoRegisterError.REGISTER_CANCEL_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$[FidoRegisterError.REGISTER_RESULT_CANCELED.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$$[FidoRegisterError.REGISTER_TIMEOUT_ERROR.ordinal()] = 1;
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$$$ = new int[FidoRegisterError.values().length];
        $SwitchMap$jp$co$yahoo$yconnect$sso$fido$FidoRegisterError$$$$$$$[FidoRegisterError.LIFECYCLE_ERROR.ordinal()] = 1;
    }
}
