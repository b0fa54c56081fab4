/*
 * Front end for the log buffer that tracks a processing state per row: new logs get state 0, and
 * queryLogs moves the logs it fetches to state 1. After that, resetState returns them to 0, or
 * deleteLogs removes them. open must run first, because the other methods use the facade it
 * creates. Without it, insertLogs and queryLogs throw, while the other methods catch the failure
 * and log it.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;

import java.util.Date;
import java.util.List;

class LogBufferManager {

    /**
     * This value is passed to the facade's trimToLimit each time trimBuffer runs.
     */
    private int limit = 300;
    private LogBufferFacade facade;

    List<Long> insertLogs(final List<String> logs) {
        return facade.insertLogs(logs);
    }

    List<LogEntry> queryLogs(final List<Long> ids, final Date start, final Date end,
                             final boolean readOnly) {
        // stateはDB問い合わせで指定
        List<LogEntry> logs = facade.fetchByProcessState(0);
        // With readOnly, the fetched logs stay in state 0 and are returned again by the next
        // query.
        if (!readOnly && null != logs && 0 != logs.size()) {
            facade.updateState(1, logs);
        }

        return logs;
    }

    void trimBuffer() {
        try {
            facade.trimToLimit(limit);
        } catch (Throwable e) {
            Logger.logInfo("バッファ削除に失敗しました。");
            Logger.logThrowable(e);
        }
    }

    boolean open(final Context context) {
        try {
            facade = new LogBufferFacade(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    List<LogEntry> queryLogsSimple(final List<Long> ids) {
        return queryLogs(ids, null, null, false);
    }

    void close() {
        try {
            facade.clear();
        } catch (Throwable e) {
            Logger.logInfo("バッファのクローズに失敗しました。");
            Logger.logThrowable(e);
        }
    }

    boolean resetState(final List<Long> ids) {
        boolean result = true;
        try {
            // Returns the listed logs to state 0 so that a later query fetches them again.
            facade.updateStateByIds(0, ids);
        } catch (Throwable e) {
            Logger.logInfo("ロールバック処理に失敗しました。ログを数件ロストした可能性があります。");
            Logger.logThrowable(e);
            result = false;
        }
        return result;
    }

    boolean deleteLogs(final List<Long> idList) {
        boolean result = true;
        try {
            facade.deleteByIds(idList);
        } catch (Throwable e) {
            Logger.logInfo("バッファからログの削除に失敗しました。");
            Logger.logThrowable(e);
            result = false;
        }
        return result;
    }
}
