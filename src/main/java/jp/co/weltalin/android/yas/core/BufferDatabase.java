package jp.co.weltalin.android.yas.core;

import androidx.room.o0;

/**
 * Room database for buffered logs; BufferDatabase_Impl supplies the DAO instance.
 */
abstract class BufferDatabase extends o0 {
    abstract LogDao getLogDao();
}
