/*
 * Stores and reads byte blobs on disk keyed by URL. getFilePath turns a URL into a file name
 * through FileNameEncoder and places it under the app's files or cache directory, optionally
 * inside a subdirectory. writeBytesWithTime creates that directory and writes the bytes, and
 * readBytes reads them back. getLastModified and isExpired judge freshness from the file's
 * modification time.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

import jp.co.weltalin.android.common.FileNameEncoder;
import jp.co.weltalin.android.vassist.download.StreamUtils;

public class FileCache {
    private Context context;
    /**
     * Chooses the root once per instance: true uses the cache directory, which the system may
     * clear, and false uses the persistent files directory.
     */
    private boolean useCache = false;

    public FileCache(Context context) {
        this(context, false);
    }
    public FileCache(Context context, boolean useCache) {
        this.context = context;
        this.useCache = useCache;
    }

    /**
     * The result always ends in "/" so a file name can be appended directly; a null subdir puts
     * files straight under the root, while "img" yields the root followed by "/img/".
     */
    private String getBaseDir(String subdir) {
        String filepath = (useCache ? context.getCacheDir().getAbsolutePath() : context.getFilesDir().getPath()) + "/";
        if (subdir != null)
            filepath += subdir + "/";
        return filepath;
    }

    /**
     * Returns null instead of throwing when the URL cannot be encoded.
     */
    public String getFilePath(String url, String subdir) {
        String filename = null;
        try {
            filename = FileNameEncoder.encode(url);
        } catch (Exception e) {
            return null;
        }

        return getBaseDir(subdir) + filename;
    }

    public Date getLastModified(String url, String subdir) {
        File file = new File(getFilePath(url, subdir));
        // File.lastModified gives 0 for a missing file, so an absent entry reads as modified at
        // the epoch rather than as null.
        return new Date(file.lastModified());
    }

    public boolean isExpired(String url, String subdir, int expirationSecond) {
        Date downloadDate = getLastModified(url, subdir);
        if (downloadDate == null) {
            return false;
        }
        // A negative difference means the file time lies in the future, which is also treated as
        // expired.
        long diff = new Date().getTime() - downloadDate.getTime();
        return diff < 0 || diff > expirationSecond;
    }

    public byte [] readBytes(String url, String subdir) {
        try {
            File file = new File(getFilePath(url, subdir));
            if (file.exists()) {
                return StreamUtils.readAll(new FileInputStream(file));
            }
        } catch (Exception e) {
        }
        return null;
    }

    public boolean writeBytes(String url, String subdir, byte[] data) {
        return writeBytesWithTime(url, subdir, data, -1L);
    }

    public boolean writeBytesWithTime(String url, String subdir, byte[] data, long time) {
        String filepath = getFilePath(url, subdir);
        {
            // FileOutputStream does not create missing parent directories, so they are made first;
            // a failed mkdirs returns false before any file is opened.
            String dirname = filepath.substring(0, filepath.lastIndexOf("/"));
            File dir = new File(dirname);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return false;
                }
            }
        }

        File file = new File(filepath);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(file);
            os.write(data);

            if (time != -1L)
                file.setLastModified(time);

            os.flush();

            return true;
        } catch(Exception e) {
            // Remove the partially written file
            try {
                os.close();
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e2) {
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
