/*
 * Generic SQLite layer over one database file, ytalk2.sqlite at schema version 5, opened by
 * DatabaseOpenHelper. QueryBuilder assembles SELECT text, which queryFirst and queryList run;
 * delete, insert, update and execSql change data. Subclasses supply table names. Each method gets
 * the writable database, wraps its work in a transaction and ends that transaction in finally.
 * Errors are swallowed: delete, insert and update return -1, the read methods return an empty
 * result, and execSql returns nothing.
 */
package jp.co.weltalin.android.vassist.data.repository.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.common.CommonApplication;

public class BaseDao {
    protected final DatabaseOpenHelper helper;
    
    /**
     * Mutable builder; each setter overwrites the previous value, and every fragment is inserted
     * into the SQL exactly as given.
     */
    public static class QueryBuilder {
        private String table = null;
        private String[] columns = null;
        private String where = null;
        private Integer limitValue = null;
        private Integer offsetValue = null;
        private String orderBy = null;
        private boolean descending = true;
        
        /**
         * Returns null when no table is set. For example, table("t"), columns {"a","b"},
         * where("x=1"), orderBy("a", false) and limit(10) give "SELECT a, b FROM t WHERE x=1 ORDER
         * BY a ASC LIMIT 10". A null or empty column array gives "*". Sorting defaults to DESC
         * until orderBy sets it.
         */
        public String build() {
            StringBuilder result = new StringBuilder();
            result.append("SELECT ");
            if (this.columns == null || this.columns.length < 1) {
                result.append("*");
            } else {
                for (int i = 0; i < this.columns.length; i++) {
                    if (i != 0) {
                        result.append(", ");
                    }
                    result.append(this.columns[i]);
                }
            }
            result.append(" FROM ");
            if (TextUtils.isEmpty(this.table)) {
                return null;
            } else {
                result.append(this.table);
                if (!TextUtils.isEmpty(this.where)) {
                    result.append(" WHERE ");
                    result.append(this.where);
                }
                if (!TextUtils.isEmpty(this.orderBy)) {
                    result.append(" ORDER BY ");
                    result.append(this.orderBy);
                    if (descending) {
                        result.append(" DESC");
                    } else {
                        result.append(" ASC");
                    }
                }
                if (this.limitValue != null) {
                    result.append(" LIMIT ");
                    result.append(this.limitValue);
                    // OFFSET is written only after a LIMIT, so an offset with no limit is dropped.
                    if (this.offsetValue != null) {
                        result.append(" OFFSET ");
                        result.append(this.offsetValue);
                    }
                }
            }
            return result.toString();
        }
        
        public QueryBuilder columns(String[] columns) {
            this.columns = columns;
            return this;
        }
        /**
         * Leaves any offset set earlier in place.
         */
        public QueryBuilder limit(int limit) {
            this.limitValue = limit;
            return this;
        }
        public QueryBuilder limitOffset(int limit, int offset) {
            this.limitValue = limit;
            this.offsetValue = offset;
            return this;
        }
        public QueryBuilder orderBy(String column, boolean descending) {
            this.orderBy = column;
            this.descending = descending;
            return this;
        }
        public QueryBuilder table(String name) {
            this.table = name;
            return this;
        }
        public QueryBuilder where(String cond) {
            this.where = cond;
            return this;
        }
    }
    
    /**
     * Each DAO instance opens its own helper on the application context taken from
     * CommonApplication.
     */
    protected BaseDao() {
        helper = new DatabaseOpenHelper(CommonApplication.getInstance());
    }
    
    /**
     * A null where clause removes every row. Returns the number of rows deleted, or -1 when
     * anything throws.
     */
    public int delete(String table, String where) {
        SQLiteDatabase db = null;
        int result = -1;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            result = db.delete(table, where, null);
            // Only after this call does endTransaction commit; an exception before it makes the
            // finally block roll the change back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // pass
            }
        }
        return result;
    }
    
    /**
     * Failures are silent, so callers cannot tell whether the statement ran.
     */
    public void execSql(String sql) {
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // pass
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // pass
            }
        }
    }
    
    /**
     * Never returns null: the result is empty when there is no row or on error, and every column
     * of the first row is read as a string under its column name.
     */
    public ContentValues queryFirst(String query, String[] args) {
        ContentValues result = new ContentValues();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            // The read runs inside a transaction that is never marked successful, so ending it
            // rolls back anything the statement changed.
            cursor = db.rawQuery(query, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_count = cursor.getColumnCount();
                    for (int i = 0; i < column_count; i++) {
                        result.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            // pass
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // pass
                }
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // pass
            }
        }
        return result;
    }
    
    /**
     * Each row becomes one ContentValues with its columns read as strings; on error, any rows
     * already read are kept and returned.
     */
    public List<ContentValues> queryList(String query, String[] args) {
        List<ContentValues> result = new ArrayList<ContentValues>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            cursor = db.rawQuery(query, args);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues item = new ContentValues();
                        int column_count = cursor.getColumnCount();
                        for (int i = 0; i < column_count; i++) {
                            item.put(cursor.getColumnName(i), cursor.getString(i));
                        }
                        result.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // pass
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // pass
                }
            }
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // pass
            }
        }
        return result;
    }
    
    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public long insert(String table, ContentValues values) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            result = db.insert(table, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // pass
            }
        }
        return result;
    }
    
    /**
     * Returns the number of rows changed, or -1 on an exception.
     */
    public long update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = null;
        long result = -1;
        try {
            db = helper.getWritableDatabase();
            db.beginTransaction();
            result = db.update(table, values, whereClause, whereArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                // pass
            }
        }
        return result;
    }
    
    /**
     * onCreate builds both tables for a fresh install; onUpgrade adds what each older version
     * lacks.
     */
    protected static class DatabaseOpenHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "ytalk2.sqlite";
        private static final int CURRENT_VERSION = 5;
        public DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, CURRENT_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            HistoryDatabase.createHistoryTable(db);
            GlobalAlarmDao.createTable(db);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The cases fall through on purpose so every later step also runs: from version 2 all
            // three steps run, from 3 the good column and the alarm table are added, and from 4
            // only the alarm table is made. Any other old version runs nothing.
            switch (oldVersion) {
                case 2:
                    HistoryDatabase.addFaceDetailColumn(db);
                case 3:
                    HistoryDatabase.addGoodColumn(db);
                case 4:
                    GlobalAlarmDao.createTable(db);
            }
        }
    }
}
