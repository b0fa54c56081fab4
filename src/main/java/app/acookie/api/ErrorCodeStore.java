package app.acookie.api;

/**
 * ErrorCodeHolder starts at -1 before any code is set.
 */
public interface ErrorCodeStore {
    int getErrorCode();
    void setErrorCode(int code);
}
