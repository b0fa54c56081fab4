/*
 * Checked exception carrying the cause of a failed native library load.
 */
package jp.co.weltalin.android.yjvoice;

public class LibraryNotFoundException extends Exception {
    public LibraryNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
