/*
 * Upgrades the alarm database from schema version 1 to 2 by adding the non-null greeting_message
 * text column to table_alarm.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class Migration1To2 extends Migration {
    Migration1To2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        Intrinsics.checkNotNullParameter(database, "database");
        // The default '' gives existing rows a value. Without it, SQLite cannot add a NOT NULL
        // column to a table that already has rows.
        database.execSQL("ALTER TABLE table_alarm ADD greeting_message TEXT NOT NULL DEFAULT ''");
    }
}
