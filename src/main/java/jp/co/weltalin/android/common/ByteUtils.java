package jp.co.weltalin.android.common;

import java.nio.charset.StandardCharsets;

public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * The bytes read as UTF-8 text.
     */
    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
