/*
 * Static helpers that turn optional text into numbers or booleans, trimming surrounding whitespace
 * first and returning the caller's default instead of throwing.
 */
package jp.co.weltalin.android.vassist.download;

/**
 * Parses numbers and booleans from text, giving a default for null or unparsable input.
 */
public class IntParser {

    public static int parseInt(String value, int defaultValue) {
        try {
            // A null value makes trim throw NullPointerException, which is caught along with bad
            // formats: " 42 " gives 42, while null, "4x" and "3000000000", which overflows int,
            // give the default.
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            // Float and double parsing accept more than plain digits, so "1e3" or "NaN" is
            // returned as a number rather than the default.
            return Float.parseFloat(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Only "true" and "false" (any case) are read; anything else gives the default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed)) {
            return true;
        }
        if ("false".equalsIgnoreCase(trimmed)) {
            return false;
        }
        return defaultValue;
    }
}
