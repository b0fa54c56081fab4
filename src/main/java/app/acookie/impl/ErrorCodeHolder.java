package app.acookie.impl;

import app.acookie.api.ErrorCodeStore;

public final class ErrorCodeHolder implements ErrorCodeStore {
    /**
     * Starts at -1 until setErrorCode is called.
     */
    public int errorCode = -1;

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public void setErrorCode(int code) {
        errorCode = code;
    }
}
