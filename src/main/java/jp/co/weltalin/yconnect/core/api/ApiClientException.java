package jp.co.weltalin.yconnect.core.api;

/**
 * A failed Web API call: network error or an error status from the server.
 */
public class ApiClientException extends Exception {

    private final int statusCode;

    public ApiClientException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public ApiClientException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    /**
     * HTTP status of the answer, 0 when none came.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
