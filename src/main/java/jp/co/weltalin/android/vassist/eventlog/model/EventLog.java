package jp.co.weltalin.android.vassist.eventlog.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event: a name and its parameters. Serializable, so it can travel in extras.
 */
public abstract class EventLog implements Serializable {

    private final String name;
    private final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected EventLog(String name) {
        this.name = name;
    }

    protected final void putParam(String key, String value) {
        params.put(key, value);
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return name + params;
    }
}
