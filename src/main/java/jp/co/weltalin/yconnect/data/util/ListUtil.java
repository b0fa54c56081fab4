package jp.co.weltalin.yconnect.data.util;

import java.util.List;

/**
 * YID list lookups; a null list holds nothing.
 */
public final class ListUtil {

    private ListUtil() {
    }

    public static boolean contains(List<String> list, String value) {
        return list != null && list.contains(value);
    }

    /**
     * The entry equal to value ignoring case, in its stored spelling, or null.
     */
    public static String findIgnoreCase(List<String> list, String value) {
        if (list == null || value == null) {
            return null;
        }
        for (String entry : list) {
            if (value.equalsIgnoreCase(entry)) {
                return entry;
            }
        }
        return null;
    }
}
