/*
 * Holds one process-wide Room database named "yasbuffer" and its DAO in static fields, and every
 * method takes the class lock. open creates them once. close shuts the database and clears both
 * fields, so a later open builds a new one. Until open succeeds, every operation does nothing or
 * returns null.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;

import androidx.room.Room;

import java.util.List;

class LogBufferHolder {

    private static BufferDatabase database;
    private static LogDao dao;

    static synchronized List<LogEntry> fetchByProcessState(final int state) {
        if (null != dao) {
            return dao.selectLogs(state);
        }
        return null;
    }

    static synchronized List<Long> insertLogs(final List<LogEntry> entries) {
        if (null != dao) {
            return dao.insertLogs(entries);
        }
        return null;
    }

    static synchronized void close() {
        if (null != database) {
            database.close();
            release();
        }
    }

    static synchronized void updateStateByIds(final int state, final List<Long> ids) {
        if (null != dao) {
            dao.updateProcessState(state, ids);
        }
    }

    static synchronized void trimToLimit(final long limit) {
        // A negative limit is ignored, as is a call on a closed store.
        if (null == dao || 0 > limit) {
            return;
        }
        dao.deleteOlderThan(limit);
    }

    static synchronized void open(final Context context) {
        if (null == context) {
            return;
        }
        // Repeated opens reuse the existing database, so a context passed to a later call is
        // ignored.
        if (null == database) {
            database = Room.databaseBuilder(context, BufferDatabase.class, "yasbuffer")
                    .build();
            dao = database.getLogDao();
        }
    }

    /**
     * This only drops the references and does not close the database; close does that before
     * calling here.
     */
    static synchronized void release() {
        database = null;
        dao = null;
    }

    static synchronized void deleteByIds(final List<Long> idList) {
        if (null != dao) {
            dao.deleteByIds(idList);
        }
    }
}
