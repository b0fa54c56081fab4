/*
 * Returns true if the path already exists, even as a file; otherwise creates it with any missing
 * parents.
 */
package jp.co.weltalin.android.common;

import java.io.File;

public final class FileUtils {

    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            return true;
        }

        return dir.mkdirs();
    }
}
