/*
 * Strips a chosen set of characters from both ends of a string; trimWhitespace uses ASCII and
 * ideographic spaces.
 */
package jp.co.weltalin.android.common;

public class StringUtils {

    public static String trimWhitespace(String text) {
        return trimChars(text, "\u3000 ");
    }

    public static String trimChars(String text, String whitespaces) {
        if (text == null) return null;
        // A null set falls back to String.trim, which strips chars up to U+0020.
        if (whitespaces == null) return text.trim();

        int start = 0;
        int end = text.length();
        char[] chars = text.toCharArray();

        while (start < end && whitespaces.contains(String.valueOf(chars[start]))) {
            start++;
        }
        while (start < end && whitespaces.contains(String.valueOf(chars[end - 1]))) {
            end--;
        }

        return ((start > 0) || (end < text.length())) ? text.substring(start, end) : text;
    }
}
