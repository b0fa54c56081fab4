package jp.co.weltalin.android.yas.core;

import androidx.room.g0;
import androidx.room.q0;
import androidx.room.x0.g_2;
import androidx.room.z;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import d.h.a.b_2;
import d.h.a.c_2;

/**
 * Room implementation of BufferDatabase, backed by the single table logs.
 */
public final class BufferDatabase_Impl extends BufferDatabase {

    private volatile LogDao logDao;

    @Override
    LogDao getLogDao() {
        if (logDao != null) {
            return logDao;
        } else {
            // Double-checked with the volatile field so concurrent callers all get the same
            // RoomLogDao.
            synchronized (this) {
                if (logDao == null) {
                    logDao = new RoomLogDao(this);
                }
                return logDao;
            }
        }
    }

    @Override
    protected g0 f() {
        return new g0(this, "logs");
    }

    @Override
    protected c_2 g(z configuration) {
        q0 helperCallback = new q0(configuration, new q0.a(1) {
            @Override
            public void a(b_2 db) {
                // The columns and the process_state index here must match the expected schema
                // built in h(), or opening the database throws.
                db.n("CREATE TABLE IF NOT EXISTS `logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `log` TEXT, `process_state` INTEGER NOT NULL, `created_date` INTEGER NOT NULL)");
                db.n("CREATE  INDEX `index_logs_process_state` ON `logs` (`process_state`)");
                db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This literal is the same as the first hash string passed to the q0 constructor
                // below.
                db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3003e619953ce889cb0bdb74ebb65db9\")");
            }

            @Override
            public void b(b_2 db) {
                // Drops the table and every buffered log row in it.
                db.n("DROP TABLE IF EXISTS `logs`");
            }

            @Override
            protected void c(b_2 db) {
                if (BufferDatabase_Impl.this.g != null) {
                    int size = BufferDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        (BufferDatabase_Impl.this.g.get(i)).a(db);
                    }
                }
            }

            @Override
            public void d(b_2 db) {
                // The database is stored before the callbacks held in g are run.
                BufferDatabase_Impl.this.a_4 = db;
                BufferDatabase_Impl.this.q(db);
                if (BufferDatabase_Impl.this.g != null) {
                    int size = BufferDatabase_Impl.this.g.size();
                    for (int i = 0; i < size; i++) {
                        (BufferDatabase_Impl.this.g.get(i)).c(db);
                    }
                }
            }

            @Override
            protected void h(b_2 db) {
                // Expected schema for logs. Change it together with the CREATE statements above,
                // column for column.
                HashMap<String, g_2.a> map = new HashMap<>(4);
                map.put("id", new g_2.a("id", "INTEGER", true, 1));
                map.put("log", new g_2.a("log", "TEXT", false, 0));
                map.put("process_state", new g_2.a("process_state", "INTEGER", true, 0));
                map.put("created_date", new g_2.a("created_date", "INTEGER", true, 0));
                HashSet<g_2.b_2> foreignKeys = new HashSet<>(0);
                HashSet<g_2.d_2> indices = new HashSet<>(1);
                indices.add(new g_2.d_2("index_logs_process_state", false, Arrays.asList("process_state")));
                g_2 expected = new g_2("logs", map, foreignKeys, indices);
                g_2 found = g_2.a(db, "logs");
                // Any difference between the declared and the actual table stops the open with
                // IllegalStateException.
                if (!expected.equals(found)) {
                    throw new IllegalStateException("Migration didn't properly handle logs(jp.co.weltalin.android.yas.core.BufferLogs).\n" + " Expected:\n" + expected + "\n" + " Found:\n" + found);
                }
            }
        }, "3003e619953ce889cb0bdb74ebb65db9", "372ae7a7567db603edca64abe8850816");
        c_2.b_2.a builder = c_2.b_2.a(configuration.b);
        builder.c(configuration.c);
        builder.b(helperCallback);
        c_2.b_2 config = builder.a();
        return configuration.a.a(config);
    }
}
