/*
 * Implements the Room database for the single logs table. It creates the schema, checks an
 * existing schema against what it expects, and hands out one lazily built LogDao. createOpenHelper
 * joins a RoomOpenHelper delegate, which creates, drops, validates and opens tables, to the
 * configured SQLite open-helper factory. onOpen stores the database and starts the invalidation
 * tracker, and only then runs the registered callbacks.
 */
package jp.co.weltalin.android.yas.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class BufferDatabase_Impl extends BufferDatabase {

    /**
     * Volatile so that the double-checked creation in getLogDao publishes a fully built RoomLogDao
     * to other threads.
     */
    private volatile LogDao logDao;

    @Override
    LogDao getLogDao() {
        // The first check avoids locking once the DAO exists; the second check, inside the lock,
        // stops two threads from each creating one.
        if (logDao != null) {
            return logDao;
        } else {
            synchronized (this) {
                if (logDao == null) {
                    logDao = new RoomLogDao(this);
                }
                return logDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Deleting rows blocks on disk, so the call is refused on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `logs`");
            super.setTransactionSuccessful();
        } finally {
            // The checkpoint and VACUUM run after the transaction has ended, because SQLite
            // refuses VACUUM inside a transaction; the inTransaction check skips it when an outer
            // transaction is still open.
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the logs table is tracked, so observers are notified when that table changes.
        return new InvalidationTracker(this, "logs");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's argument 1 is the schema version.
        RoomOpenHelper helperCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The columns and the process_state index here must match the expected schema
                // built in validateMigration(), or opening the database throws.
                db.execSQL("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `log` TEXT, `process_state` INTEGER NOT NULL, `created_date` INTEGER NOT NULL)");
                // The index on process_state supports selectLogs, which filters rows by state.
                db.execSQL("CREATE  INDEX `index_logs_process_state` ON `logs` (`process_state`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This literal is the same as the first hash string passed to the RoomOpenHelper constructor
                // below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3003e619953ce889cb0bdb74ebb65db9\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `logs`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Listeners registered on the database hear about first creation only after all
                // tables exist.
                if (BufferDatabase_Impl.this.mCallbacks != null) {
                    int size = BufferDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        (BufferDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored before the callbacks held in mCallbacks are run.
                BufferDatabase_Impl.this.mDatabase = db;
                // The tracker needs the open database to set up its change bookkeeping before any
                // callback can query.
                BufferDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (BufferDatabase_Impl.this.mCallbacks != null) {
                    int size = BufferDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        (BufferDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                // The expected schema: id is the primary key (position 1) and non-null; log may be
                // null; process_state and created_date are non-null integers.
                HashMap<String, TableInfo.Column> map = new HashMap<>(4);
                map.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                map.put("log", new TableInfo.Column("log", "TEXT", false, 0));
                map.put("process_state", new TableInfo.Column("process_state", "INTEGER", true, 0));
                map.put("created_date", new TableInfo.Column("created_date", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(1);
                indices.add(new TableInfo.Index("index_logs_process_state", false, Arrays.asList("process_state")));
                TableInfo expected = new TableInfo("logs", map, foreignKeys, indices);
                TableInfo found = TableInfo.read(db, "logs");
                // Any difference in columns, keys or indices aborts opening with both schemas in
                // the message.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle logs(jp.co.weltalin.android.yas.core.BufferLogs).\n" + " Expected:\n" + expected + "\n" + " Found:\n" + found);
                }
            }
        }, "3003e619953ce889cb0bdb74ebb65db9", "372ae7a7567db603edca64abe8850816");
        // The helper is built from the configured name and factory, with the RoomOpenHelper above
        // as its callback.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(helperCallback);
        SupportSQLiteOpenHelper.Configuration config = builder.build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }
}
