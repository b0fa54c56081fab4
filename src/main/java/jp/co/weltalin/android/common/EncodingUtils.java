package jp.co.weltalin.android.common;

import android.util.Base64;

import java.io.IOException;

/**
 * Reads binary data that a server sends as text.
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    /**
     * The bytes of Base64 text; text that is not Base64 is an IOException.
     */
    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("not Base64 text", e);
        }
    }
}
