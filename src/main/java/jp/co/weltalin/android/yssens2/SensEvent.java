/*
 * Holds one analytics event with a type, a sequence number, a capture time and optional page
 * parameters, link views and click data. init fills the fields and also stamps the time into the
 * page parameters. toJsonObject then builds the wire form with short keys and leaves out any empty
 * parts.
 */
package jp.co.weltalin.android.yssens2;

import org.json.JSONException;
import org.json.JSONObject;

class SensEvent {
    enum EventType {
        EVENT, // ev
        CLICK, // cl
        LINKVIEWS, // lv
        DUMMY; // dummy

        @Override
        public String toString() {
            switch (this) {
                case EVENT:
                    return "ev";
                case CLICK:
                    return "cl";
                case LINKVIEWS:
                    return "lv";
                case DUMMY:
                    return "dummy";
                default:
                    return "";
            }
        }
    }

    public void init(EventType type, long sequence, PageParams params, LinkList views, JsonParams clickInfo) {
        this.type = type;
        this.typeName = type.toString();
        this.sequence = String.valueOf(sequence);

        // The time is split into whole seconds and remaining milliseconds: t = 12345 gives "12"
        // and "345".
        long t = System.currentTimeMillis();
        this.timeSec = String.valueOf((int)(t / 1000));
        this.timeMs = String.valueOf((int)(t % 1000));

        // Null or empty params keep the field's current PageParams, so the timestamps are still
        // added to that object.
        if (params == null || params.size() <= 0) {
            params = this.params;
        }
        this.params =  params;
        this.params.putValue("_ts", timeSec);
        this.params.putValue("_ms", timeMs);

        // Empty or null views and clickInfo leave the previous values in place rather than
        // clearing them.
        if (views != null && views.size() > 0) {
            this.views = views;
        }

        if (clickInfo != null && clickInfo.size() > 0) {
            this.clickInfo = clickInfo;
        }
    }

    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();

        try {
            jo.put("s", sequence);
            jo.put("t", typeName);
            jo.put("_ts", timeSec);
            jo.put("_ms", timeMs);

            if (params != null && params.size() > 0) {
                jo.put("pp", params.toJson());
            }
            if (views != null && views.size() > 0) {
                jo.put("lv", views.toJsonArray());
            }
            if (clickInfo != null && clickInfo.size() > 0) {
                jo.put("ci", clickInfo.toJson());
            }
        } catch (JSONException e) {
            // A JSON failure discards the partly built object and returns an empty one.
            Utils.logError(Utils.getStackTraceString(e));
            jo = new JSONObject();
        }

        return jo;
    }

    /**
     * Non-null by default, so init can always add _ts and _ms even when no params are passed.
     */
    public PageParams params = new PageParams();
    public LinkList views = null;
    public JsonParams clickInfo = null;
    public EventType type;
    public String typeName = null;
    public String sequence = null;
    public String timeSec = null;
    public String timeMs = null;
}
