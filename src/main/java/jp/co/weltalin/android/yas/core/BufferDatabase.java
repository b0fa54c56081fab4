/*
 * A Room database whose single accessor returns the DAO for the buffered log rows.
 */
package jp.co.weltalin.android.yas.core;

import androidx.room.RoomDatabase;

abstract class BufferDatabase extends RoomDatabase {
    abstract LogDao getLogDao();
}
