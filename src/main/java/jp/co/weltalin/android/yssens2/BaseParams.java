/*
 * Collects key-value pairs in a ConcurrentHashMap and turns them into JSON for the parameter
 * subclasses. Values come in by two routes: putValue keeps the original object after rejecting an
 * empty key or value, while putString and putLong go through putChecked, which validates with
 * DeviceInfo and stores the string form. toJsonObject walks the map and converts nested LinkList
 * and parameter objects, so a tree of params becomes a nested JSONObject.
 */
package jp.co.weltalin.android.yssens2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

abstract class BaseParams {
    private ConcurrentHashMap<String, Object> values = new ConcurrentHashMap();

    public BaseParams() {
    }

    /**
     * Stores the value object rather than its string, so a LinkList or nested params can be
     * expanded later by toJsonObject; a null value, or one whose toString is empty, is dropped and
     * null is returned.
     */
    Object putValue(String key, Object value) {
        if (!Utils.isNotEmpty(key)) {
            return null;
        }
        String valueStr = "";
        if (value != null) {
            valueStr = value.toString();
        }
        if (!Utils.isNotEmpty(valueStr)) {
            return null;
        }
        this.values.put(key, value);
        return value;
    }

    /**
     * Returns the live entry set, as getValues returns the live map, so changes made through
     * either affect this object.
     */
    protected Set<Map.Entry<String, Object>> entries() {
        return this.values.entrySet();
    }

    protected ConcurrentHashMap<String, Object> getValues() {
        return this.values;
    }

    public Object putLong(String key, long value) {
        return putChecked(key, Long.toString(value));
    }

    public Object put(String key, Object value) {
        return putValue(key, value);
    }

    /**
     * Equal only for the same concrete class holding equal maps; hashCode is built from the same
     * map, which keeps the two consistent.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        BaseParams other = (BaseParams) o;
        if (this.values == null) {
            if (other.values != null) {
                return false;
            }
        } else if (!this.values.equals(other.values)) {
            return false;
        }
        return true;
    }

    public Object putString(String key, String value) {
        return putChecked(key, value);
    }

    /**
     * Copies entries without the checks of putValue or putChecked; ConcurrentHashMap throws on a
     * null key or value.
     */
    protected void putAll(HashMap<String, String> properties) {
        this.values.putAll(properties);
    }

    protected void putAllMap(ConcurrentHashMap<String, Object> map) {
        this.values.putAll(map);
    }

    public int hashCode() {
        return (this.values == null ? 0 : this.values.hashCode()) + 31;
    }

    /**
     * A null value is validated as the empty string. The string form is stored, but the caller's
     * object is returned as the success marker, and null means rejected.
     */
    protected Object putChecked(String key, Object value) {
        if (!DeviceInfo.isValidParamKey(key)) {
            return null;
        }
        String valueStr = null;
        if (value == null) {
            valueStr = "";
        } else {
            valueStr = value.toString();
        }
        if (!DeviceInfo.isValidValue(valueStr)) {
            return null;
        }
        this.values.put(key, valueStr);
        return value;
    }

    protected int size() {
        return this.values.size();
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public JSONObject toJson() {
        return toJsonObject(this.values);
    }

    /**
     * A JSONObject is returned unchanged. Only PageParams, LinkItem and JsonParams are unwrapped
     * to their maps, and only a ConcurrentHashMap or LinkedHashMap is read directly; any other
     * input gives an empty object. Strings stay strings, a LinkList becomes an array and nested
     * BaseParams recurse, and any exception discards the partial result for an empty object.
     */
    protected JSONObject toJsonObject(Object obj) {
        JSONObject jObj = new JSONObject();
        if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }
        try {
            Map<String, Object> objs = null;
            if ((obj instanceof PageParams) || (obj instanceof LinkItem) || (obj instanceof JsonParams)) {
                objs = ((BaseParams) obj).getValues();
            } else if ((obj instanceof ConcurrentHashMap) || (obj instanceof LinkedHashMap)) {
                objs = (Map) obj;
            }
            if (objs != null) {
                for (Map.Entry<String, Object> entry : objs.entrySet()) {
                    String entryKey = (String) entry.getKey();
                    Object valObj = objs.get(entryKey);
                    Object entryVal = valObj;
                    if (valObj instanceof String) {
                        entryKey = (String) entry.getKey();
                        entryVal = valObj.toString();
                    } else if (valObj instanceof LinkList) {
                        entryKey = (String) entry.getKey();
                        entryVal = ((LinkList) valObj).toJsonArray();
                    } else if (valObj instanceof BaseParams) {
                        entryKey = (String) entry.getKey();
                        entryVal = toJsonObject(valObj);
                    }
                    jObj.put(entryKey, entryVal);
                }
            }
        } catch (Exception e) {
            Utils.logError(Utils.getStackTraceString(e));
            jObj = new JSONObject();
        }
        return jObj;
    }

    public String toString() {
        return this.values.toString();
    }
}
