/*
 * Multimap from parameter name to its values in arrival order. It is filled either from a JSON
 * array of objects with "@key" and "@value" or from a query string of name=value pairs joined by
 * &. toString joins the pairs back into that form; no percent-encoding or decoding is done either
 * way.
 */
package jp.co.weltalin.android.vassist.alarm2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryParams {
    private Map<String, List<String>> params = new HashMap<>();

    public QueryParams(JSONArray jsonArray) {
        int arraySize = jsonArray.length();
        for (int i = 0; i < arraySize; i++) {
            // An element that is not an object, or that lacks either field, is skipped silently
            // and the rest are still read.
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                String key = json.getString("@key");
                String value = json.getString("@value");
                addValue(key, value);
            } catch (JSONException e) {
            }
        }
    }

    public List<String> getValues(String key) {
        // Returns the stored list itself, so callers can modify it; an unknown key gives null.
        return params.containsKey(key) ? params.get(key) : null;
    }

    /**
     * Duplicate values are kept, so adding a=1 twice gives [1, 1].
     */
    public void addValue(String key, String value) {
        if (params.containsKey(key)) {
            List<String> vals = params.get(key);
            vals.add(value);
        } else {
            List<String> vals = new ArrayList<>();
            vals.add(value);
            params.put(key, vals);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        boolean isFirst = true;
        // Pair order follows HashMap iteration, so for a=[1, 2] and b=[3] the output is
        // a=1&a=2&b=3 or b=3&a=1&a=2.
        for (String key : params.keySet()) {
            List<String> values = params.get(key);
            int valueSize = values.size();
            for (int i = 0;i < valueSize; i++) {
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(values.get(i));
            }
        }
        return sb.toString();
    }

    public QueryParams(String query) {
        if (!TextUtils.isEmpty(query)) {
            String[] nameVals = TextUtils.split(query, "&");
            if (nameVals != null) {
                for (String nameVal : nameVals) {
                    String[] arr = TextUtils.split(nameVal, "=");
                    // TextUtils.split keeps empty pieces, so "a=" becomes key a with an empty
                    // value, while "a" and "a=b=c" are dropped.
                    if (arr != null && arr.length == 2) {
                        String key = arr[0];
                        String value = arr[1];
                        if (params.containsKey(key)) {
                            List<String> vals = params.get(key);
                            vals.add(value);
                        } else {
                            List<String> vals = new ArrayList<>();
                            vals.add(value);
                            params.put(key, vals);
                        }
                    }
                }
            }
        }
    }
}
