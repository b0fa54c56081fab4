/*
 * Checked exception for repository failures, built from a FidoRepositoryError.
 */
package jp.co.weltalin.yconnect.sso.fido;

public final class FidoRepositoryException extends Exception {

    public FidoRepositoryException(FidoRepositoryError error) {
        super();
    }
}
