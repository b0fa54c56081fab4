/*
 * Builds a BaseParams from JSON text and adds optional identifier fields; fromJson copies each
 * top-level key, and addIdentifiers stores sec, slk and _p through putChecked.
 */
package jp.co.weltalin.android.yssens2;

import java.util.Iterator;

import org.json.JSONObject;

class JsonParams extends BaseParams {
    public static JsonParams fromJson(String str) {
        JsonParams jp = new JsonParams();
        try {
            if (Utils.isNotEmpty(str)) {
                JSONObject json = new JSONObject(str);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    jp.put(key, json.get(key));
                }
            }
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
        }
        return jp;
    }

    /**
     * Null arguments are skipped, and the result is true whatever putChecked does.
     */
    public boolean addIdentifiers(String sec, String slk, String pd) {
        if (sec != null) {
            putChecked("sec", sec);
        }
        if (slk != null) {
            putChecked("slk", slk);
        }
        if (pd != null) {
            putChecked("_p", pd);
        }
        return true;
    }
}
