package jp.co.weltalin.android.common;

import android.util.Base64;

/**
 * Writes binary request data as text for a text/plain body.
 */
public final class TextCodec {

    private TextCodec() {
    }

    /**
     * The bytes as Base64 text on one line.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
