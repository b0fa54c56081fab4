/*
 * Loads a native library by name through System.loadLibrary and records success so callers can
 * check before loading. A link failure is rethrown as LibraryNotFoundException.
 */
package jp.co.weltalin.android.yjvoice.wakeup;

import jp.co.weltalin.android.yjvoice.LibraryLoader;
import jp.co.weltalin.android.yjvoice.LibraryNotFoundException;

public class WULibraryLoader implements LibraryLoader {
    private boolean cLoadedLib = false;
    private final String libraryName;

    WULibraryLoader() {
        this.libraryName = "yjvoice-wakeup-5.1.2";
    }

    WULibraryLoader(String libraryName) {
        this.libraryName = libraryName;
    }

    @Override
    public boolean isLoadedLib() {
        return this.cLoadedLib;
    }

    @Override
    public void loadLibrary() throws LibraryNotFoundException {
        try {
            System.loadLibrary(this.libraryName);
            // The flag is set only after the load returns, so a failed load leaves isLoadedLib
            // false and a later call can try again.
            this.cLoadedLib = true;
        } catch (UnsatisfiedLinkError e) {
            throw new LibraryNotFoundException(e);
        }
    }
}
