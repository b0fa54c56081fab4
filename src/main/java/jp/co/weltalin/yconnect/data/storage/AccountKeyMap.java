package jp.co.weltalin.yconnect.data.storage;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * YID to account key map kept in insertion order, so the first entry is the oldest. Serialised by
 * toString as a JSON array of {"yid", "key"} objects, which load reads back.
 */
public class AccountKeyMap {

    private static final String KEY_YID = "yid";
    private static final String KEY_ACCOUNT_KEY = "key";

    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public AccountKeyMap() {
    }

    public AccountKeyMap(String serialized) {
        load(serialized);
    }

    /**
     * Replaces the content with the serialised map; text in another format leaves it empty.
     */
    public void load(String serialized) {
        map.clear();
        if (TextUtils.isEmpty(serialized)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(serialized);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                map.put(entry.getString(KEY_YID), entry.getString(KEY_ACCOUNT_KEY));
            }
        } catch (JSONException e) {
            map.clear();
        }
    }

    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    public void putAccountKey(String yid, String accountKey) {
        map.put(yid, accountKey);
    }

    public String getAccountKey(String yid) {
        if (yid == null) {
            return null;
        }
        return map.get(yid);
    }

    /**
     * The YIDs, oldest first.
     */
    public List<String> getValues() {
        return new ArrayList<>(map.keySet());
    }

    public void remove(String yid) {
        map.remove(yid);
    }

    /**
     * The YID registered first, or null when the map is empty.
     */
    public String getOldestKey() {
        for (String yid : map.keySet()) {
            return yid;
        }
        return null;
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                JSONObject object = new JSONObject();
                object.put(KEY_YID, entry.getKey());
                object.put(KEY_ACCOUNT_KEY, entry.getValue());
                array.put(object);
            }
        } catch (JSONException e) {
            return "[]";
        }
        return array.toString();
    }
}
