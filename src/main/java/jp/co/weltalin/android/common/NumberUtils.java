/*
 * Parses decimal int text, returning defaultValue for null, empty, malformed or out-of-range
 * input; for example, "12a" or "3000000000" gives the default.
 */
package jp.co.weltalin.android.common;

import android.text.TextUtils;

public class NumberUtils {

    public static int parseIntOrDefault(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }

        int number = defaultValue;
        try {
            number = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            String msg = e.toString() + " : " + text;
        }
        return number;
    }
}
