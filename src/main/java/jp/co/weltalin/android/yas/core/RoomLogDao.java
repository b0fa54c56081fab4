/*
 * Implements LogDao's SQL for the "logs" table, whose columns are id, log, process_state and
 * created_date, through Room's low-level statement API. Inserts go through one reusable insertion
 * adapter. Deletes and state updates build an IN list with one placeholder per ID on each call.
 * Every write runs inside a transaction that is marked successful only after the statement
 * completes, so an exception lets endTransaction in the finally block roll it back. Reads map
 * cursor rows back into LogEntry objects and always close the cursor and release the query.
 */
package jp.co.weltalin.android.yas.core;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RoomLogDao extends LogDao {

    private final RoomDatabase db;

    private final EntityInsertionAdapter<LogEntry> insertionAdapter;

    public RoomLogDao(RoomDatabase __db) {
        db = __db;
        insertionAdapter = new EntityInsertionAdapter<LogEntry>(__db) {
            @Override
            public String createQuery() {
                // nullif binds NULL instead of 0 for an entry whose ID is unset. Because of OR
                // REPLACE, a nonzero ID replaces the row that has that ID.
                return "INSERT OR REPLACE INTO `logs`(`id`,`log`,`process_state`,`created_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LogEntry value) {
                stmt.bindLong(1, value.getId());
                if (value.getLog() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLog());
                }
                stmt.bindLong(3, value.getProcessState());
                stmt.bindLong(4, value.getCreatedDate());
            }
        };
        // 生成のみで保持しないステートメント
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM logs WHERE process_state = ?";
                return _query;
            }
        };
    }

    @Override
    void deleteByIds(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM logs WHERE id IN(");
        final int _inputSize = ids.size();
        // Example: IDs [3, 5] give "DELETE FROM logs WHERE id IN(?,?)", with 3 bound to parameter
        // 1 and 5 to parameter 2. A null ID binds NULL, which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // A failure before setTransactionSuccessful makes endTransaction roll back the delete.
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    void deleteOlderThan(long limit) {
        db.beginTransaction();
        try {
            // The base class's trimming runs inside one transaction, so all of its steps commit or
            // roll back together.
            super.deleteOlderThan(limit);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    void deleteLogs(final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Removes every row whose ID is not listed; for example, [3, 5] leaves at most rows 3 and
        // 5. Under SQL rules, a NULL in the list makes NOT IN never true, so in that case nothing
        // is deleted.
        _stringBuilder.append("DELETE FROM logs WHERE id NOT IN(");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    List<Long> insertLogs(final List<LogEntry> logs) {
        db.beginTransaction();
        try {
            // The returned row IDs follow the order of the input list, one per entry.
            List<Long> __result = insertionAdapter.insertAndReturnIdsList(logs);
            db.setTransactionSuccessful();
            return __result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    List<LogEntry> selectLogs(final int state) {
        final String _sql = "SELECT * FROM logs WHERE process_state = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, state);
        final Cursor _cursor = db.query(_statement);
        try {
            // Columns are looked up by name once, so the mapping does not depend on the table's
            // column order; a missing column throws.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfLog = _cursor.getColumnIndexOrThrow("log");
            final int _cursorIndexOfProcessState = _cursor.getColumnIndexOrThrow("process_state");
            final int _cursorIndexOfCreatedDate = _cursor.getColumnIndexOrThrow("created_date");
            final List<LogEntry> _result = new ArrayList<LogEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _tmpLog;
                _tmpLog = _cursor.getString(_cursorIndexOfLog);
                final int _tmpProcessState;
                _tmpProcessState = _cursor.getInt(_cursorIndexOfProcessState);
                final long _tmpCreatedDate;
                _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                // The constructor does not take an ID, so the ID is read separately and set
                // afterwards.
                final LogEntry _item = new LogEntry(_tmpLog, _tmpProcessState, _tmpCreatedDate);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    List<Long> selectIdsOlderThan(long limit) {
        // Returns the IDs of at most limit rows, newest first by created_date. For example, limit
        // 300 with 500 rows yields the 300 most recent IDs.
        final String _sql = "SELECT id FROM logs ORDER BY created_date DESC LIMIT ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = db.query(_statement);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL ID is kept as a null element rather than skipped.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    void updateProcessState(int state, final List<Long> ids) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE logs SET process_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN(");
        final int _inputSize = ids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // The state takes parameter 1 and the IDs start at 2, matching the placeholder order. For
        // example, state 1 with IDs [7, 9] binds 1, 7 and 9 to "UPDATE logs SET process_state = ?
        // WHERE id IN(?,?)".
        _stmt.bindLong(_argIndex, state);
        _argIndex = 2;
        for (Long _item : ids) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
