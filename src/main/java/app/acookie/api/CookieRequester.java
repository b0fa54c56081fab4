/*
 * Contract for asking a server to issue a cookie, with retry, timeout and debug options, reporting
 * through a CookieCallback.
 */
package app.acookie.api;

import android.content.Context;

/**
 * Cookieの発行依頼を行う。
 */
public interface CookieRequester {
    void requestCookie(Context context, String accessKey, String uuid,
                       String host,
                       boolean isAutoRetry, String path, int retryCount,
                       int connectTimeoutSec,
                       boolean isDebug, CookieCallback callback);

}
