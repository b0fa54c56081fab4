/*
 * Receiver for a cookie request's outcome: success, retry, or a final response-and-error result.
 */
package app.acookie.api;

public interface CookieCallback {
    void onSuccess(ACookieResponse response);

    void onRetry(ACookieResponse response);

    void onResult(ACookieResponse response, ACookieError error);


}
