package jp.co.weltalin.yconnect.sso;

/**
 * Failure of an account switch, carrying its SwitchAccountError.
 */
public final class SwitchAccountException extends Exception {
    private final SwitchAccountError error;

    public SwitchAccountException(SwitchAccountError error) {
        super(error.getDescription());
        this.error = error;
    }

    public final SwitchAccountError getError() {
        return error;
    }
}
