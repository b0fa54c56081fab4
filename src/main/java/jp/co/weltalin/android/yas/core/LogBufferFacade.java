/*
 * Adapts string logs and entry lists to the shared static store in LogBufferHolder. Constructing a
 * facade opens that store, and clear closes it for every facade at once, since the holder keeps a
 * single database.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

class LogBufferFacade {

    LogBufferFacade(final Context context) {
        LogBufferHolder.open(context);
    }

    List<LogEntry> fetchByProcessState(final int state) {
        return LogBufferHolder.fetchByProcessState(state);
    }

    List<Long> insertLogs(final List<String> logs) {
        // Each log becomes a new entry with process state 0, the current time and an ID of 0,
        // which RoomLogDao's insert binds as NULL.
        List<LogEntry> entries = new ArrayList<LogEntry>();
        for (String log : logs) {
            entries.add(createEntry(log));
        }

        // Empty input returns an empty list without touching the database. Otherwise the result is
        // null if the store is not open.
        if (0 == entries.size()) {
            return new ArrayList<Long>();
        }

        return LogBufferHolder.insertLogs(entries);
    }

    LogEntry createEntry(final String log) {
        Long time = System.currentTimeMillis();
        LogEntry entry = new LogEntry(log, 0, time);
        return entry;
    }

    void clear() {
        LogBufferHolder.close();
    }

    void updateState(final int state, final List<LogEntry> entries) {
        List<Long> idList = new ArrayList<Long>();
        for (LogEntry entry : entries) {
            idList.add(entry.getId());
        }
        // The update is skipped when there are no entries.
        if (0 < idList.size()) {
            updateStateByIds(state, idList);
        }
    }

    void trimToLimit(final long limit) {
        LogBufferHolder.trimToLimit(limit);
    }

    void updateStateByIds(final int state, final List<Long> ids) {
        LogBufferHolder.updateStateByIds(state, ids);
    }

    void deleteByIds(final List<Long> idList) {
        LogBufferHolder.deleteByIds(idList);
    }
}
