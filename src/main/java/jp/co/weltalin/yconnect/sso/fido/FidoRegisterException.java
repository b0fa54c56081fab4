/*
 * Checked exception that wraps one FidoRegisterError and takes its message as the exception
 * message. Callers classify the failure through the is-prefixed predicates, each a switch over the
 * wrapped value. Equality and hash code depend only on that value, so two separately thrown
 * instances for the same error compare equal despite different stack traces.
 */
package jp.co.weltalin.yconnect.sso.fido;

public final class FidoRegisterException extends Exception {

    private final FidoRegisterError error;

    /**
     * A null error throws NullPointerException here, because getMessage is called before the field
     * is set.
     */
    public FidoRegisterException(FidoRegisterError error) {
        super(error.getMessage());
        this.error = error;
    }

    public final boolean isNotAvailableError() {
        switch (error) {
            case NOT_AVAILABLE_ERROR:
                return true;
            default:
                return false;
        }
    }

    /**
     * True for the three values tied to the login session: not logged in, failed session fetch and
     * invalid cookie. Every other value gives false.
     */
    public final boolean isSessionError() {
        switch (error) {
            case NOT_LOGGED_IN_ERROR:
            case FETCH_SESSION_ERROR:
            case INVALID_COOKIE_ERROR:
                return true;
            default:
                return false;
        }
    }

    public final boolean isRegisterCancelError() {
        switch (error) {
            case REGISTER_CANCEL_ERROR:
                return true;
            default:
                return false;
        }
    }

    public final boolean isRegisterResultCanceled() {
        switch (error) {
            case REGISTER_RESULT_CANCELED:
                return true;
            default:
                return false;
        }
    }

    public final boolean isLimitOverError() {
        switch (error) {
            case LIMIT_OVER_ERROR:
                return true;
            default:
                return false;
        }
    }

    public final boolean isRegisterTimeoutError() {
        switch (error) {
            case REGISTER_TIMEOUT_ERROR:
                return true;
            default:
                return false;
        }
    }

    public final boolean isRegisterInvalidStateError() {
        switch (error) {
            case REGISTER_INVALID_STATE_ERROR:
                return true;
            default:
                return false;
        }
    }

    public final boolean isLifecycleError() {
        switch (error) {
            case LIFECYCLE_ERROR:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof FidoRegisterException) {
            FidoRegisterException other = (FidoRegisterException) o;
            return error == other.error;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return error != null ? error.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "FidoRegisterException(error=" + error + ")";
    }
}
