/*
 * Declares the data operations on buffered log rows: insert, select by process state, change
 * state, and delete by id or by age.
 */
package jp.co.weltalin.android.yas.core;

import java.util.List;

abstract class LogDao {

    abstract List<Long> insertLogs(List<LogEntry> logs);

    abstract List<LogEntry> selectLogs(int state);

    abstract void updateProcessState(int nextState, List<Long> ids);

    abstract void deleteLogs(List<Long> ids);

    abstract void deleteByIds(List<Long> ids);

    abstract List<Long> selectIdsOlderThan(long threshold);

    /**
     * Runs as two separate calls, a select followed by a delete, with no shared transaction; rows
     * inserted in between are not removed.
     */
    void deleteOlderThan(long threshold) {
        deleteLogs(selectIdsOlderThan(threshold));
    }
}
