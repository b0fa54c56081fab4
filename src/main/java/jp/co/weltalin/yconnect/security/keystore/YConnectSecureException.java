/*
 * Checked exception raised by the key-store provider for bad input, missing keys and wrapped
 * cryptographic failures.
 */
package jp.co.weltalin.yconnect.security.keystore;

public class YConnectSecureException extends Exception {

    public YConnectSecureException(final String detailMessage) {
        super(detailMessage);
    }

    public YConnectSecureException(final Throwable throwable, final boolean isDeleted) {
        super(throwable);
    }
}
