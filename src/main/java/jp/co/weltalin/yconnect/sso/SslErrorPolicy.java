package jp.co.weltalin.yconnect.sso;

import android.webkit.SslErrorHandler;

/**
 * This is the policy definition for ssl error.
 */
public class SslErrorPolicy {

    /**
     * Return true if login can be proceeded on ssl error.
     *
     * @param handler the SslErrorHandler for ssl error
     */
    public static boolean canProceedOnSslError(SslErrorHandler handler) {
        // Always false, so an SSL error never lets login proceed, whatever the handler.
        return false;
    }
}
