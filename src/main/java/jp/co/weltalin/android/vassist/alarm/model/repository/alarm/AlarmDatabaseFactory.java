/*
 * Builds the Room-backed alarm database stored in the file alarm.db and registers its one schema
 * migration, from version 1 to 2. Each createDatabase call makes a new builder and returns a new
 * database object.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import kotlin.jvm.internal.Intrinsics;

public final class AlarmDatabaseFactory {
    public static final AlarmDatabaseFactory INSTANCE = new AlarmDatabaseFactory();

    private AlarmDatabaseFactory() {
    }

    /**
     * データベースの作成
     *
     * @param context コンテキスト
     * @return alarm database
     */
    public static AlarmDatabase createDatabase(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        RoomDatabase.Builder<AlarmDatabase> builder = Room.databaseBuilder(context, AlarmDatabase.class, "alarm.db");
        // Without this migration, an existing version 1 file has no upgrade path to the version 2
        // schema. The migration adds the greeting_message column.
        builder.addMigrations(INSTANCE.migration());
        RoomDatabase databaseBuilder = builder.build();
        Intrinsics.checkNotNullExpressionValue(databaseBuilder, "Room.databaseBuilder(con\u2026tingTypeColumn()).build()");
        return (AlarmDatabase) databaseBuilder;
    }

    public final Migration migration() {
        return new Migration1To2(1, 2);
    }
}
