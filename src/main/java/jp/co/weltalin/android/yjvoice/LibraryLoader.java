/*
 * Loads a native library and reports whether loading has succeeded.
 */
package jp.co.weltalin.android.yjvoice;

public interface LibraryLoader {
    boolean isLoadedLib();
    void loadLibrary() throws LibraryNotFoundException;
}
