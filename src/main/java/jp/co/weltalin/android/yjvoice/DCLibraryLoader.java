/*
 * Loads one native library through System.loadLibrary; it is the fallback loader the factory
 * returns.
 */
package jp.co.weltalin.android.yjvoice;

public class DCLibraryLoader implements LibraryLoader {
    private boolean cLoadedLib = false;
    private final String libraryName;

    DCLibraryLoader(String libName) {
        this.libraryName = libName;
    }

    DCLibraryLoader() {
        this.libraryName = "yjvoice-5.1.2";
    }

    @Override
    public boolean isLoadedLib() {
        return this.cLoadedLib;
    }

    @Override
    public void loadLibrary() throws LibraryNotFoundException {
        try {
            System.loadLibrary(this.libraryName);
            // Set only after a successful load, so a failed attempt leaves it false and the load
            // can be retried.
            this.cLoadedLib = true;
        }catch (UnsatisfiedLinkError e) {
            throw new LibraryNotFoundException(e);
        }

    }
}
