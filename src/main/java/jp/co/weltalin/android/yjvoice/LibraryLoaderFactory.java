/*
 * Picks one LibraryLoader at class initialisation and hands that same instance to every caller: a
 * far-field wake-up loader if present, else a wake-up loader, else DCLibraryLoader with its
 * default library name.
 */
package jp.co.weltalin.android.yjvoice;

import java.lang.reflect.Constructor;

public class LibraryLoaderFactory {
    public static final String WUFF_LIBRARY_LOADER_CLASS_NAME = "jp.co.weltalin.android.yjvoice.wakeup.farfield.WUFFLibraryLoader";
    private static final String WU_LIBRARY_LOADER_CLASS_NAME = "jp.co.weltalin.android.yjvoice.wakeup.WULibraryLoader";
    private static final LibraryLoader instance = resolveLibraryLoader();

    private LibraryLoaderFactory(){

    }

    private static LibraryLoader findLibraryLoader(String className) {
        try {
            Class<?> loaderClass = Class.forName(className);
            // Requires a no-argument constructor; setAccessible allows a non-public one to be
            // used.
            Constructor<?> constructor = loaderClass.getDeclaredConstructor(new Class[]{});
            constructor.setAccessible(true);
            LibraryLoader libraryLoader = (LibraryLoader) constructor.newInstance();
            return libraryLoader;
        } catch (Exception e) {
            return null;
        }
    }

    public static LibraryLoader getLibraryLoader() {
        return LibraryLoaderFactory.instance;
    }

    private static LibraryLoader resolveLibraryLoader() {
        LibraryLoader loader = findLibraryLoader(WUFF_LIBRARY_LOADER_CLASS_NAME);
        if (loader != null) {
            return loader;
        }

        loader = findLibraryLoader(WU_LIBRARY_LOADER_CLASS_NAME);
        if (loader != null) {
            return loader;
        }

        return new DCLibraryLoader();
    }
}
