/*
 * Opens an app's bundled asset files as input streams and guesses a MIME type from a file name. c
 * strips one leading slash with d, opens the asset in streaming mode through the stored Context,
 * then b wraps it in gzip decompression when the name ends in ".svgz".
 */
package androidx.webkit.b;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;

/**
 * Opens input streams for assets.
 */
public class a {

    /**
     * Context whose AssetManager c uses to open every asset.
     */
    private Context a;

    public a(Context context) {
        this.a = context;
    }

    public static String a(String fileName) {
        // A name whose extension is unknown gets null here, so "text/plain" is the fallback.
        String mimeType = URLConnection.guessContentTypeFromName(fileName);
        return mimeType == null ? "text/plain" : mimeType;
    }

    private static InputStream b(String fileName, InputStream inputStream) throws IOException {
        if (fileName.endsWith(".svgz")) {
            // GZIPInputStream reads the gzip header when it is built, so a non-gzip ".svgz" file
            // fails here with an IOException.
            return new GZIPInputStream(inputStream);
        } else {
            return inputStream;
        }
    }

    private static String d(String file) {
        // Only one leading slash is removed, and "/" alone stays as it is; for example,
        // "/img/logo.svgz" becomes "img/logo.svgz".
        if (file.length() > 1 && file.charAt(0) == '/') {
            return file.substring(1);
        } else {
            return file;
        }
    }

    /**
     * Throws IOException if a failure occurred while opening the given file.
     */
    public InputStream c(String file) throws IOException {
        String strippedFile = d(file);
        return b(strippedFile, a.getAssets().open(strippedFile, AssetManager.ACCESS_STREAMING));
    }
}
