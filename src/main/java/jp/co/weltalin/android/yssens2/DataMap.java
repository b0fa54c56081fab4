/*
 * Insertion-ordered String-to-Object map that DebugToast recognises as a module or link entry.
 */
package jp.co.weltalin.android.yssens2;

import java.util.LinkedHashMap;

@SuppressWarnings("serial")
public class DataMap extends LinkedHashMap<String, Object> {
}
