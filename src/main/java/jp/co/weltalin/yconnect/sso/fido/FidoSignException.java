package jp.co.weltalin.yconnect.sso.fido;

/**
 * A failed FIDO2 sign-in; the message is the error's.
 */
public final class FidoSignException extends Exception {

    private final FidoSignError error;

    public FidoSignException(FidoSignError error) {
        super(error.getMessage());
        this.error = error;
    }

    public final FidoSignError getError() {
        return error;
    }

    /**
     * The device cannot sign in with FIDO (no platform authenticator, no login, no key).
     */
    public final boolean isUnusableError() {
        return error == FidoSignError.NOT_AVAILABLE_ERROR
                || error == FidoSignError.NOT_LOGGED_IN_ERROR
                || error == FidoSignError.NOT_FOUND_KEYID_ERROR;
    }

    public final boolean isSignNotAllowedError() {
        return error == FidoSignError.SIGN_NOT_ALLOWED_ERROR;
    }

    public final boolean isKeyIdNotFoundError() {
        return error == FidoSignError.NOT_FOUND_KEYID_ERROR;
    }

    public final boolean isSignTimeoutError() {
        return error == FidoSignError.SIGN_TIMEOUT_ERROR;
    }

    /**
     * The user closed the biometric prompt or the FIDO screen.
     */
    public final boolean isSignCancelError() {
        return error == FidoSignError.SIGN_CANCEL_ERROR || error == FidoSignError.SIGN_RESULT_CANCELED;
    }
}
