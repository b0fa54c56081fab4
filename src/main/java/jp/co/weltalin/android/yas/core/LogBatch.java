package jp.co.weltalin.android.yas.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One send unit: buffered row ids and their logs, index-aligned. Both lists are copied because
 * the caller reuses its lists for the next batch.
 */
class LogBatch {
    private final List<Long> ids;
    private final List<String> logs;

    LogBatch(List<Long> ids, List<String> logs) {
        this.ids = new ArrayList<Long>(ids);
        this.logs = new ArrayList<String>(logs);
    }

    List<Long> getIds() {
        return ids;
    }

    List<String> getLogs() {
        return logs;
    }
}
