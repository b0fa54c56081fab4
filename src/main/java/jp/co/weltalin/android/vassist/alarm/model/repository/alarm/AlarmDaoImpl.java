/*
 * Stores alarm settings as rows of the SQLite table table_alarm through Room and turns those rows
 * back into AlarmEntity objects. The constructor builds statement holders once; the write methods
 * reuse them, either writing a whole entity (insert or replace, or full-row update) or changing
 * one or two columns for a single id. Removal is soft: deleteById only sets reset_alert to 1, and
 * every query adds reset_alert == 0, so a flagged row stays in the table but never comes back from
 * a read. Each read looks up every column by name, builds an AlarmEntity from them, sets its id
 * afterwards, and then closes the cursor and releases the pooled query in a finally block. All
 * work runs synchronously on the calling thread.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.vassist.alarm.data.model.AlarmEntity;

/**
 * Implements AlarmDao against one RoomDatabase. It holds no alarm data of its own: every field is
 * either that database or a holder for SQL compiled against it, so all state lives in table_alarm.
 * The 24 columns appear in the same order in the insert SQL, the update SQL and both bind methods.
 * Adding or renaming a column means changing each of those, the name lookups in every query
 * method, and the AlarmEntity constructor calls, or binds and reads will go to the wrong columns.
 */
public final class AlarmDaoImpl implements AlarmDao {
  /**
   * The database behind every transaction, statement and query here. The adapters and shared
   * statements are bound to it in the constructor, so they cannot be moved to another database
   * later.
   */
  private final RoomDatabase __db;

  /**
   * Holds the compiled INSERT OR REPLACE statement and binds one entity's fields to it.
   * insertAlarm uses it to write a full row and get back its row id.
   */
  private final EntityInsertionAdapter<AlarmEntity> __insertionAdapterOfAlarmEntity;

  /**
   * Holds the compiled full-row UPDATE. Only updateAlarm uses it. It binds the same 24 values as
   * the insert adapter, plus the id a second time for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<AlarmEntity> __updateAdapterOfAlarmEntity;

  /**
   * Reusable statement that marks one row as reset by setting reset_alert to 1. deleteById runs
   * it, which hides the row from every read query here.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetAlert;

  /**
   * Reusable statement that writes enabled and alarm_time for one id in a single UPDATE, so the
   * two columns change together.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEnabledAndTime;

  /**
   * Reusable statement that changes only the enabled flag of one row. setEnabled runs it and
   * leaves alarm_time and the other columns as they are.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEnabled;

  /**
   * Builds the holders only: nothing is compiled or executed yet. A SharedSQLiteStatement compiles
   * its SQL the first time it is acquired, so an error in any SQL text here only shows on the
   * first call that uses it.
   */
  public AlarmDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAlarmEntity = new EntityInsertionAdapter<AlarmEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a row that already has the same _id is deleted and the new
        // values are written in its place, rather than the insert failing. The first value goes
        // through nullif(?, 0), so an alarm id of 0 is sent as NULL. For an integer primary key,
        // SQLite then picks a new row id. For example, an entity with alarmId 0 becomes a new row,
        // while one with alarmId 5 overwrites row 5 if it exists.
        return "INSERT OR REPLACE INTO `table_alarm` (`_id`,`hour`,`minutes`,`days_of_week`,`alarm_time`,`enabled`,`vibrate`,`message`,`alarm_sound`,`sound_type`,`w_sunny_sound`,`w_cloudy_sound`,`w_rain_sound`,`w_snow_sound`,`w_sunny_cloudy_sound`,`w_sunny_rain_sound`,`w_cloudy_rain_sound`,`volume`,`greeting_message`,`ring_on_manner`,`snooze_time`,`ring_time`,`stop_alarm_type`,`reset_alert`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies one entity into the 24 placeholders, in the order of the column list above. Index 1
      // is _id, which the SQL wraps in nullif, and index 24 is reset_alert.
      @Override
      public void bind(final SupportSQLiteStatement statement, final AlarmEntity entity) {
        // This becomes the argument to nullif, so an unsaved entity with id 0 gets a new id
        // instead of overwriting or creating row 0.
        statement.bindLong(1, entity.getAlarmId());
        statement.bindLong(2, entity.getHour());
        statement.bindLong(3, entity.getMinutes());
        // The days value is stored as the plain integer the entity holds; no conversion happens
        // here, and the read methods get it back with getInt.
        statement.bindLong(4, entity.getDaysOfWeek());
        // alarm_time is bound as a long and read back with getLong. The three list queries compare
        // it with <, = and > against the caller's time, so all writers must use the same time
        // unit.
        statement.bindLong(5, entity.getAlarmTime());
        // Booleans are stored as 1 or 0. The read methods turn any nonzero value back into true,
        // while the queries filter with enabled == 1.
        statement.bindLong(6, entity.isEnabled() ? 1L : 0L);
        statement.bindLong(7, entity.isVibrate() ? 1L : 0L);
        // SQLite text columns get SQL NULL for a missing message. bindString on Android rejects a
        // null value, so each nullable string is checked before binding. The read side turns NULL
        // back into a Java null.
        if (entity.getMessage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMessage());
        }
        if (entity.getAlarmSound() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAlarmSound());
        }
        // The sound type is stored as a bare integer. Its meaning is decided by AlarmEntity's
        // users, not here.
        statement.bindLong(10, entity.getSoundType());
        // Indexes 11 to 17 are the seven weather sound columns, each nullable and each handled
        // with the same null check.
        if (entity.getSunnySound() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSunnySound());
        }
        if (entity.getCloudySound() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCloudySound());
        }
        if (entity.getRainSound() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRainSound());
        }
        if (entity.getSnowSound() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSnowSound());
        }
        if (entity.getSunnyCloudySound() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSunnyCloudySound());
        }
        if (entity.getSunnyRainSound() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getSunnyRainSound());
        }
        if (entity.getCloudyRainSound() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCloudyRainSound());
        }
        // Volume is written as the integer the entity holds; no range is enforced by this code or
        // by the bind.
        statement.bindLong(18, entity.getVolume());
        // The greeting text follows the same null-to-NULL rule as the other strings.
        if (entity.getGreetingMessage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getGreetingMessage());
        }
        // Stored as 1 or 0, like the other flags.
        statement.bindLong(20, entity.isRingOnManner() ? 1L : 0L);
        // Snooze time, ring time and stop type are written as plain integers, unchanged.
        statement.bindLong(21, entity.getSnoozeTime());
        statement.bindLong(22, entity.getRingTime());
        statement.bindLong(23, entity.getStopAlarmType());
        // Inserting an entity whose resetAlert is true creates a row that every query in this
        // class skips. Replacing a flagged row with one whose resetAlert is false makes that id
        // visible again.
        statement.bindLong(24, entity.isResetAlert() ? 1L : 0L);
      }
    };
    // The full-row update adapter, which updateAlarm uses. Unlike the insert, it never creates a
    // row: an entity whose id matches no row changes nothing.
    this.__updateAdapterOfAlarmEntity = new EntityDeletionOrUpdateAdapter<AlarmEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation abort this one statement and raise an
        // exception, which leaves the transaction in updateAlarm unmarked and so rolled back. _id
        // is set as well, but always to the same id that the WHERE clause looks for.
        return "UPDATE OR ABORT `table_alarm` SET `_id` = ?,`hour` = ?,`minutes` = ?,`days_of_week` = ?,`alarm_time` = ?,`enabled` = ?,`vibrate` = ?,`message` = ?,`alarm_sound` = ?,`sound_type` = ?,`w_sunny_sound` = ?,`w_cloudy_sound` = ?,`w_rain_sound` = ?,`w_snow_sound` = ?,`w_sunny_cloudy_sound` = ?,`w_sunny_rain_sound` = ?,`w_cloudy_rain_sound` = ?,`volume` = ?,`greeting_message` = ?,`ring_on_manner` = ?,`snooze_time` = ?,`ring_time` = ?,`stop_alarm_type` = ?,`reset_alert` = ? WHERE `_id` = ?";
      }

      // Binds in the same order as the insert adapter for indexes 1 to 24, then binds the id again
      // at 25 for the WHERE clause.
      @Override
      public void bind(final SupportSQLiteStatement statement, final AlarmEntity entity) {
        // Here the id is bound directly, without nullif. An entity with id 0 is written to row 0
        // only if such a row exists, and otherwise nothing happens.
        statement.bindLong(1, entity.getAlarmId());
        statement.bindLong(2, entity.getHour());
        statement.bindLong(3, entity.getMinutes());
        statement.bindLong(4, entity.getDaysOfWeek());
        statement.bindLong(5, entity.getAlarmTime());
        statement.bindLong(6, entity.isEnabled() ? 1L : 0L);
        statement.bindLong(7, entity.isVibrate() ? 1L : 0L);
        // Null strings are bound as SQL NULL, which clears the stored text in that column rather
        // than leaving the old value.
        if (entity.getMessage() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getMessage());
        }
        if (entity.getAlarmSound() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAlarmSound());
        }
        statement.bindLong(10, entity.getSoundType());
        if (entity.getSunnySound() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getSunnySound());
        }
        if (entity.getCloudySound() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCloudySound());
        }
        if (entity.getRainSound() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getRainSound());
        }
        if (entity.getSnowSound() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSnowSound());
        }
        if (entity.getSunnyCloudySound() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSunnyCloudySound());
        }
        if (entity.getSunnyRainSound() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getSunnyRainSound());
        }
        if (entity.getCloudyRainSound() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getCloudyRainSound());
        }
        // Indexes 18 to 24 follow the same order as the insert adapter, so both binds stay in step
        // with their column lists.
        statement.bindLong(18, entity.getVolume());
        if (entity.getGreetingMessage() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getGreetingMessage());
        }
        statement.bindLong(20, entity.isRingOnManner() ? 1L : 0L);
        statement.bindLong(21, entity.getSnoozeTime());
        statement.bindLong(22, entity.getRingTime());
        statement.bindLong(23, entity.getStopAlarmType());
        // Writing resetAlert from the entity means a full update can clear or set the soft-delete
        // flag. Saving an entity read with resetAlert false after deleteById would therefore
        // restore the row.
        statement.bindLong(24, entity.isResetAlert() ? 1L : 0L);
        // Index 25 is the WHERE _id = ? value; it is the same id as index 1, so the row is found
        // and keeps its key.
        statement.bindLong(25, entity.getAlarmId());
      }
    };
    // Used by deleteById. Its only parameter is the row id.
    this.__preparedStmtOfResetAlert = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only reset_alert changes. The row with its settings stays in the table, but every query
        // here filters on reset_alert == 0.
        final String _query = "UPDATE table_alarm SET reset_alert = 1  WHERE _id = ?";
        return _query;
      }
    };
    // Used by updateEnabledAndTime. Its parameters are bound in the order enabled, alarm_time, id.
    this.__preparedStmtOfUpdateEnabledAndTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no reset_alert filter, so a flagged row is updated too but stays hidden from
        // reads.
        final String _query = "UPDATE table_alarm SET enabled = ?, alarm_time = ? WHERE _id = ?";
        return _query;
      }
    };
    // Used by setEnabled. Its parameters are bound in the order enabled, then id.
    this.__preparedStmtOfUpdateEnabled = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only the enabled column changes, so alarm_time and every other column keep their values.
        final String _query = "UPDATE table_alarm SET enabled = ? WHERE _id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes the whole entity as a row in its own transaction and returns the row id SQLite reports.
   * With alarmId 0 that is the newly chosen id; with an existing id it is the id of the
   * replacement row. The entity object itself is not given the new id here, so callers must take
   * it from the return value.
   */
  @Override
  public long insertAlarm(final AlarmEntity alarm) {
    // Fails fast if this thread carries the context of a suspending Room transaction that it is
    // not actually inside, instead of blocking on the database from the wrong context.
    __db.assertNotSuspendingTransaction();
    // The write runs inside an explicit transaction, so a failure while binding or inserting
    // leaves the table as it was.
    __db.beginTransaction();
    try {
      // Binds the entity through the insertion adapter and runs the insert; the adapter acquires
      // and releases its shared statement itself.
      final long _result = __insertionAdapterOfAlarmEntity.insertAndReturnId(alarm);
      // Without this mark, endTransaction in the finally block would roll the insert back even
      // though it succeeded.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always runs. If the insert threw, success was never marked, so the change is rolled back
      // and the exception continues to the caller.
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the row whose _id equals the entity's id, inside one transaction.
   * The number of changed rows is thrown away, so an id that matches no row ends silently with
   * nothing written.
   */
  @Override
  public void updateAlarm(final AlarmEntity alarm) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all 25 values and runs the UPDATE; any constraint error aborts it and skips
      // the success mark below.
      __updateAdapterOfAlarmEntity.handle(alarm);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Soft delete: the row stays in table_alarm but gets reset_alert = 1, after which getById,
   * getAllAlarms and every list query leave it out. An id with no row changes nothing, and calling
   * it twice gives the same result as once.
   */
  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. If another caller is using it, a separate one is made,
    // so it must be handed back with release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAlert.acquire();
    // Parameters are bound before the transaction starts; only the execution is inside it.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // Runs the UPDATE. The count of changed rows it returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the holder only after the transaction has ended, so the statement is never
      // reused while this call still owns it.
      __preparedStmtOfResetAlert.release(_stmt);
    }
  }

  /**
   * Sets the enabled flag and alarm_time of one row together, in one statement and one
   * transaction, so no reader sees one changed without the other. For example, id 4, enabled true
   * and time 1000 make row 4 hold enabled 1 and alarm_time 1000.
   */
  @Override
  public void updateEnabledAndTime(final int id, final boolean enabled, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEnabledAndTime.acquire();
    int _argIndex = 1;
    // The three parameters follow the placeholder order in the SQL: enabled, alarm_time, _id.
    // Swapping the indexes would write the time into the wrong column.
    _stmt.bindLong(_argIndex, enabled ? 1L : 0L);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, time);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // A missing id changes zero rows without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in the finally block so the shared statement is freed even when the update
      // throws.
      __preparedStmtOfUpdateEnabledAndTime.release(_stmt);
    }
  }

  /**
   * Changes only the enabled flag of one row, writing 1 for true and 0 for false. Flagged (reset)
   * rows are updated too, since there is no reset_alert filter, but they remain hidden from reads.
   */
  @Override
  public void setEnabled(final int id, final boolean enabled) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateEnabled.acquire();
    int _argIndex = 1;
    // The flag goes in slot 1 and the id in slot 2, matching "SET enabled = ? WHERE _id = ?".
    _stmt.bindLong(_argIndex, enabled ? 1L : 0L);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Runs in its own transaction. The changed-row count is ignored, so an unknown id is silent.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handing the statement back lets the next setEnabled call reuse the compiled SQL.
      __preparedStmtOfUpdateEnabled.release(_stmt);
    }
  }

  /**
   * Returns the alarm with this id, or null when there is no such row or the row is flagged with
   * reset_alert. Only the first row of the cursor is read.
   */
  @Override
  public AlarmEntity getById(final int alarmId) {
    final String _sql = "SELECT * FROM table_alarm WHERE _id = ? AND reset_alert == 0";
    // Takes a query object from Room's pool, sized for one argument. It must be released in the
    // finally block below or the pooled object is not returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, alarmId);
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal. No transaction
    // is opened, since this is a single read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name rather than by position, so SELECT * works whatever the table's
      // column order. A missing column throws here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "days_of_week");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound");
      final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_type");
      final int _cursorIndexOfSunnySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_sound");
      final int _cursorIndexOfCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_sound");
      final int _cursorIndexOfRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_rain_sound");
      final int _cursorIndexOfSnowSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_snow_sound");
      final int _cursorIndexOfSunnyCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_cloudy_sound");
      final int _cursorIndexOfSunnyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_rain_sound");
      final int _cursorIndexOfCloudyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_rain_sound");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
      final int _cursorIndexOfGreetingMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_message");
      final int _cursorIndexOfRingOnManner = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_on_manner");
      final int _cursorIndexOfSnoozeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_time");
      final int _cursorIndexOfRingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_time");
      final int _cursorIndexOfStopAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_alarm_type");
      final int _cursorIndexOfResetAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_alert");
      final AlarmEntity _result;
      // moveToFirst is false for an empty result, which leads to the null return. Any further rows
      // would be ignored.
      if (_cursor.moveToFirst()) {
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        final int _tmpDaysOfWeek;
        _tmpDaysOfWeek = _cursor.getInt(_cursorIndexOfDaysOfWeek);
        final long _tmpAlarmTime;
        _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        // Any nonzero stored value reads as true; for example, a stored 1 gives true and 0 gives
        // false.
        _tmpEnabled = _tmp != 0;
        final boolean _tmpVibrate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = _tmp_1 != 0;
        final String _tmpMessage;
        // A NULL column comes back as a Java null instead of going through getString.
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAlarmSound;
        if (_cursor.isNull(_cursorIndexOfAlarmSound)) {
          _tmpAlarmSound = null;
        } else {
          _tmpAlarmSound = _cursor.getString(_cursorIndexOfAlarmSound);
        }
        final int _tmpSoundType;
        _tmpSoundType = _cursor.getInt(_cursorIndexOfSoundType);
        final String _tmpSunnySound;
        if (_cursor.isNull(_cursorIndexOfSunnySound)) {
          _tmpSunnySound = null;
        } else {
          _tmpSunnySound = _cursor.getString(_cursorIndexOfSunnySound);
        }
        final String _tmpCloudySound;
        if (_cursor.isNull(_cursorIndexOfCloudySound)) {
          _tmpCloudySound = null;
        } else {
          _tmpCloudySound = _cursor.getString(_cursorIndexOfCloudySound);
        }
        final String _tmpRainSound;
        if (_cursor.isNull(_cursorIndexOfRainSound)) {
          _tmpRainSound = null;
        } else {
          _tmpRainSound = _cursor.getString(_cursorIndexOfRainSound);
        }
        final String _tmpSnowSound;
        if (_cursor.isNull(_cursorIndexOfSnowSound)) {
          _tmpSnowSound = null;
        } else {
          _tmpSnowSound = _cursor.getString(_cursorIndexOfSnowSound);
        }
        final String _tmpSunnyCloudySound;
        if (_cursor.isNull(_cursorIndexOfSunnyCloudySound)) {
          _tmpSunnyCloudySound = null;
        } else {
          _tmpSunnyCloudySound = _cursor.getString(_cursorIndexOfSunnyCloudySound);
        }
        final String _tmpSunnyRainSound;
        if (_cursor.isNull(_cursorIndexOfSunnyRainSound)) {
          _tmpSunnyRainSound = null;
        } else {
          _tmpSunnyRainSound = _cursor.getString(_cursorIndexOfSunnyRainSound);
        }
        final String _tmpCloudyRainSound;
        if (_cursor.isNull(_cursorIndexOfCloudyRainSound)) {
          _tmpCloudyRainSound = null;
        } else {
          _tmpCloudyRainSound = _cursor.getString(_cursorIndexOfCloudyRainSound);
        }
        final int _tmpVolume;
        _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
        final String _tmpGreetingMessage;
        if (_cursor.isNull(_cursorIndexOfGreetingMessage)) {
          _tmpGreetingMessage = null;
        } else {
          _tmpGreetingMessage = _cursor.getString(_cursorIndexOfGreetingMessage);
        }
        final boolean _tmpRingOnManner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRingOnManner);
        _tmpRingOnManner = _tmp_2 != 0;
        final int _tmpSnoozeTime;
        _tmpSnoozeTime = _cursor.getInt(_cursorIndexOfSnoozeTime);
        final int _tmpRingTime;
        _tmpRingTime = _cursor.getInt(_cursorIndexOfRingTime);
        final int _tmpStopAlarmType;
        _tmpStopAlarmType = _cursor.getInt(_cursorIndexOfStopAlarmType);
        final boolean _tmpResetAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResetAlert);
        _tmpResetAlert = _tmp_3 != 0;
        // The constructor takes 23 values in column order but not the id, so the id has to be set
        // separately on the next line.
        _result = new AlarmEntity(_tmpHour,_tmpMinutes,_tmpDaysOfWeek,_tmpAlarmTime,_tmpEnabled,_tmpVibrate,_tmpMessage,_tmpAlarmSound,_tmpSoundType,_tmpSunnySound,_tmpCloudySound,_tmpRainSound,_tmpSnowSound,_tmpSunnyCloudySound,_tmpSunnyRainSound,_tmpCloudyRainSound,_tmpVolume,_tmpGreetingMessage,_tmpRingOnManner,_tmpSnoozeTime,_tmpRingTime,_tmpStopAlarmType,_tmpResetAlert);
        // Without this call the returned entity would keep whatever default id AlarmEntity gives,
        // and a later updateAlarm would target the wrong row.
        _result.setAlarmId(_cursor.getInt(_cursorIndexOfId));
      } else {
        // No match, including a flagged row, is reported as null, not as an exception.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every enabled, unflagged alarm whose alarm_time equals the given value exactly. For
   * time 1000, rows with alarm_time 900, 1000 and 1100 give only the 1000 row. No matches give an
   * empty list, never null.
   */
  @Override
  public List<AlarmEntity> getAlarmsByAlarmTime(final long time) {
    // Three filters: exact time, enabled stored as 1, and not soft-deleted.
    final String _sql = "SELECT * FROM table_alarm WHERE alarm_time = ? AND reset_alert == 0 AND enabled == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "days_of_week");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound");
      final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_type");
      final int _cursorIndexOfSunnySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_sound");
      final int _cursorIndexOfCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_sound");
      final int _cursorIndexOfRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_rain_sound");
      final int _cursorIndexOfSnowSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_snow_sound");
      final int _cursorIndexOfSunnyCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_cloudy_sound");
      final int _cursorIndexOfSunnyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_rain_sound");
      final int _cursorIndexOfCloudyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_rain_sound");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
      final int _cursorIndexOfGreetingMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_message");
      final int _cursorIndexOfRingOnManner = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_on_manner");
      final int _cursorIndexOfSnoozeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_time");
      final int _cursorIndexOfRingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_time");
      final int _cursorIndexOfStopAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_alarm_type");
      final int _cursorIndexOfResetAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_alert");
      // The list is presized to the cursor's row count, so adding the rows below does not resize
      // it.
      final List<AlarmEntity> _result = new ArrayList<AlarmEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns the
      // empty list.
      while (_cursor.moveToNext()) {
        final AlarmEntity _item;
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        final int _tmpDaysOfWeek;
        _tmpDaysOfWeek = _cursor.getInt(_cursorIndexOfDaysOfWeek);
        final long _tmpAlarmTime;
        _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final boolean _tmpVibrate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = _tmp_1 != 0;
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAlarmSound;
        if (_cursor.isNull(_cursorIndexOfAlarmSound)) {
          _tmpAlarmSound = null;
        } else {
          _tmpAlarmSound = _cursor.getString(_cursorIndexOfAlarmSound);
        }
        final int _tmpSoundType;
        _tmpSoundType = _cursor.getInt(_cursorIndexOfSoundType);
        final String _tmpSunnySound;
        if (_cursor.isNull(_cursorIndexOfSunnySound)) {
          _tmpSunnySound = null;
        } else {
          _tmpSunnySound = _cursor.getString(_cursorIndexOfSunnySound);
        }
        final String _tmpCloudySound;
        if (_cursor.isNull(_cursorIndexOfCloudySound)) {
          _tmpCloudySound = null;
        } else {
          _tmpCloudySound = _cursor.getString(_cursorIndexOfCloudySound);
        }
        final String _tmpRainSound;
        if (_cursor.isNull(_cursorIndexOfRainSound)) {
          _tmpRainSound = null;
        } else {
          _tmpRainSound = _cursor.getString(_cursorIndexOfRainSound);
        }
        final String _tmpSnowSound;
        if (_cursor.isNull(_cursorIndexOfSnowSound)) {
          _tmpSnowSound = null;
        } else {
          _tmpSnowSound = _cursor.getString(_cursorIndexOfSnowSound);
        }
        final String _tmpSunnyCloudySound;
        if (_cursor.isNull(_cursorIndexOfSunnyCloudySound)) {
          _tmpSunnyCloudySound = null;
        } else {
          _tmpSunnyCloudySound = _cursor.getString(_cursorIndexOfSunnyCloudySound);
        }
        final String _tmpSunnyRainSound;
        if (_cursor.isNull(_cursorIndexOfSunnyRainSound)) {
          _tmpSunnyRainSound = null;
        } else {
          _tmpSunnyRainSound = _cursor.getString(_cursorIndexOfSunnyRainSound);
        }
        final String _tmpCloudyRainSound;
        if (_cursor.isNull(_cursorIndexOfCloudyRainSound)) {
          _tmpCloudyRainSound = null;
        } else {
          _tmpCloudyRainSound = _cursor.getString(_cursorIndexOfCloudyRainSound);
        }
        final int _tmpVolume;
        _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
        final String _tmpGreetingMessage;
        if (_cursor.isNull(_cursorIndexOfGreetingMessage)) {
          _tmpGreetingMessage = null;
        } else {
          _tmpGreetingMessage = _cursor.getString(_cursorIndexOfGreetingMessage);
        }
        final boolean _tmpRingOnManner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRingOnManner);
        _tmpRingOnManner = _tmp_2 != 0;
        final int _tmpSnoozeTime;
        _tmpSnoozeTime = _cursor.getInt(_cursorIndexOfSnoozeTime);
        final int _tmpRingTime;
        _tmpRingTime = _cursor.getInt(_cursorIndexOfRingTime);
        final int _tmpStopAlarmType;
        _tmpStopAlarmType = _cursor.getInt(_cursorIndexOfStopAlarmType);
        final boolean _tmpResetAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResetAlert);
        _tmpResetAlert = _tmp_3 != 0;
        _item = new AlarmEntity(_tmpHour,_tmpMinutes,_tmpDaysOfWeek,_tmpAlarmTime,_tmpEnabled,_tmpVibrate,_tmpMessage,_tmpAlarmSound,_tmpSoundType,_tmpSunnySound,_tmpCloudySound,_tmpRainSound,_tmpSnowSound,_tmpSunnyCloudySound,_tmpSunnyRainSound,_tmpCloudyRainSound,_tmpVolume,_tmpGreetingMessage,_tmpRingOnManner,_tmpSnoozeTime,_tmpRingTime,_tmpStopAlarmType,_tmpResetAlert);
        // The id is set after construction, as in getById, because the constructor has no id
        // parameter.
        _item.setAlarmId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // Rows are in whatever order SQLite returns them; the query has no ORDER BY.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns enabled, unflagged alarms whose alarm_time is strictly greater than the given value;
   * the parameter is only used in that comparison. With rows at 900, 1000 and 1100 and time 1000,
   * only the 1100 row is returned.
   */
  @Override
  public List<AlarmEntity> getAlarmsByDaysOfWeek(final long time) {
    // Strictly greater, so a row whose time equals the argument is left to getAlarmsByAlarmTime.
    // An empty match gives an empty list.
    final String _sql = "SELECT * FROM table_alarm WHERE alarm_time > ? AND enabled == 1 AND reset_alert == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "days_of_week");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound");
      final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_type");
      final int _cursorIndexOfSunnySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_sound");
      final int _cursorIndexOfCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_sound");
      final int _cursorIndexOfRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_rain_sound");
      final int _cursorIndexOfSnowSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_snow_sound");
      final int _cursorIndexOfSunnyCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_cloudy_sound");
      final int _cursorIndexOfSunnyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_rain_sound");
      final int _cursorIndexOfCloudyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_rain_sound");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
      final int _cursorIndexOfGreetingMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_message");
      final int _cursorIndexOfRingOnManner = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_on_manner");
      final int _cursorIndexOfSnoozeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_time");
      final int _cursorIndexOfRingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_time");
      final int _cursorIndexOfStopAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_alarm_type");
      final int _cursorIndexOfResetAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_alert");
      final List<AlarmEntity> _result = new ArrayList<AlarmEntity>(_cursor.getCount());
      // Each row is mapped exactly as in getAlarmsByAlarmTime; only the WHERE clause differs.
      while (_cursor.moveToNext()) {
        final AlarmEntity _item;
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        final int _tmpDaysOfWeek;
        _tmpDaysOfWeek = _cursor.getInt(_cursorIndexOfDaysOfWeek);
        final long _tmpAlarmTime;
        _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final boolean _tmpVibrate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = _tmp_1 != 0;
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAlarmSound;
        if (_cursor.isNull(_cursorIndexOfAlarmSound)) {
          _tmpAlarmSound = null;
        } else {
          _tmpAlarmSound = _cursor.getString(_cursorIndexOfAlarmSound);
        }
        final int _tmpSoundType;
        _tmpSoundType = _cursor.getInt(_cursorIndexOfSoundType);
        final String _tmpSunnySound;
        if (_cursor.isNull(_cursorIndexOfSunnySound)) {
          _tmpSunnySound = null;
        } else {
          _tmpSunnySound = _cursor.getString(_cursorIndexOfSunnySound);
        }
        final String _tmpCloudySound;
        if (_cursor.isNull(_cursorIndexOfCloudySound)) {
          _tmpCloudySound = null;
        } else {
          _tmpCloudySound = _cursor.getString(_cursorIndexOfCloudySound);
        }
        final String _tmpRainSound;
        if (_cursor.isNull(_cursorIndexOfRainSound)) {
          _tmpRainSound = null;
        } else {
          _tmpRainSound = _cursor.getString(_cursorIndexOfRainSound);
        }
        final String _tmpSnowSound;
        if (_cursor.isNull(_cursorIndexOfSnowSound)) {
          _tmpSnowSound = null;
        } else {
          _tmpSnowSound = _cursor.getString(_cursorIndexOfSnowSound);
        }
        final String _tmpSunnyCloudySound;
        if (_cursor.isNull(_cursorIndexOfSunnyCloudySound)) {
          _tmpSunnyCloudySound = null;
        } else {
          _tmpSunnyCloudySound = _cursor.getString(_cursorIndexOfSunnyCloudySound);
        }
        final String _tmpSunnyRainSound;
        if (_cursor.isNull(_cursorIndexOfSunnyRainSound)) {
          _tmpSunnyRainSound = null;
        } else {
          _tmpSunnyRainSound = _cursor.getString(_cursorIndexOfSunnyRainSound);
        }
        final String _tmpCloudyRainSound;
        if (_cursor.isNull(_cursorIndexOfCloudyRainSound)) {
          _tmpCloudyRainSound = null;
        } else {
          _tmpCloudyRainSound = _cursor.getString(_cursorIndexOfCloudyRainSound);
        }
        final int _tmpVolume;
        _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
        final String _tmpGreetingMessage;
        if (_cursor.isNull(_cursorIndexOfGreetingMessage)) {
          _tmpGreetingMessage = null;
        } else {
          _tmpGreetingMessage = _cursor.getString(_cursorIndexOfGreetingMessage);
        }
        final boolean _tmpRingOnManner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRingOnManner);
        _tmpRingOnManner = _tmp_2 != 0;
        final int _tmpSnoozeTime;
        _tmpSnoozeTime = _cursor.getInt(_cursorIndexOfSnoozeTime);
        final int _tmpRingTime;
        _tmpRingTime = _cursor.getInt(_cursorIndexOfRingTime);
        final int _tmpStopAlarmType;
        _tmpStopAlarmType = _cursor.getInt(_cursorIndexOfStopAlarmType);
        final boolean _tmpResetAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResetAlert);
        _tmpResetAlert = _tmp_3 != 0;
        _item = new AlarmEntity(_tmpHour,_tmpMinutes,_tmpDaysOfWeek,_tmpAlarmTime,_tmpEnabled,_tmpVibrate,_tmpMessage,_tmpAlarmSound,_tmpSoundType,_tmpSunnySound,_tmpCloudySound,_tmpRainSound,_tmpSnowSound,_tmpSunnyCloudySound,_tmpSunnyRainSound,_tmpCloudyRainSound,_tmpVolume,_tmpGreetingMessage,_tmpRingOnManner,_tmpSnoozeTime,_tmpRingTime,_tmpStopAlarmType,_tmpResetAlert);
        _item.setAlarmId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // The list is unordered, with no ORDER BY, and empty when nothing is later than the given
      // time.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns enabled, unflagged alarms whose alarm_time is strictly less than the given value. With
   * rows at 900, 1000 and 1100 and time 1000, only the 900 row is returned. Together with the
   * equal and greater-than queries, every enabled, unflagged row falls into exactly one of the
   * three results for a given time.
   */
  @Override
  public List<AlarmEntity> getAlarmsByRingTime(final long time) {
    // Strictly less, so equal times are excluded here as well.
    final String _sql = "SELECT * FROM table_alarm WHERE alarm_time < ? AND enabled == 1 AND reset_alert == 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "days_of_week");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound");
      final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_type");
      final int _cursorIndexOfSunnySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_sound");
      final int _cursorIndexOfCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_sound");
      final int _cursorIndexOfRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_rain_sound");
      final int _cursorIndexOfSnowSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_snow_sound");
      final int _cursorIndexOfSunnyCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_cloudy_sound");
      final int _cursorIndexOfSunnyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_rain_sound");
      final int _cursorIndexOfCloudyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_rain_sound");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
      final int _cursorIndexOfGreetingMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_message");
      final int _cursorIndexOfRingOnManner = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_on_manner");
      final int _cursorIndexOfSnoozeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_time");
      final int _cursorIndexOfRingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_time");
      final int _cursorIndexOfStopAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_alarm_type");
      final int _cursorIndexOfResetAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_alert");
      final List<AlarmEntity> _result = new ArrayList<AlarmEntity>(_cursor.getCount());
      // Each row is built into an entity in the same way as in the other list queries.
      while (_cursor.moveToNext()) {
        final AlarmEntity _item;
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        final int _tmpDaysOfWeek;
        _tmpDaysOfWeek = _cursor.getInt(_cursorIndexOfDaysOfWeek);
        final long _tmpAlarmTime;
        _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final boolean _tmpVibrate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = _tmp_1 != 0;
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAlarmSound;
        if (_cursor.isNull(_cursorIndexOfAlarmSound)) {
          _tmpAlarmSound = null;
        } else {
          _tmpAlarmSound = _cursor.getString(_cursorIndexOfAlarmSound);
        }
        final int _tmpSoundType;
        _tmpSoundType = _cursor.getInt(_cursorIndexOfSoundType);
        final String _tmpSunnySound;
        if (_cursor.isNull(_cursorIndexOfSunnySound)) {
          _tmpSunnySound = null;
        } else {
          _tmpSunnySound = _cursor.getString(_cursorIndexOfSunnySound);
        }
        final String _tmpCloudySound;
        if (_cursor.isNull(_cursorIndexOfCloudySound)) {
          _tmpCloudySound = null;
        } else {
          _tmpCloudySound = _cursor.getString(_cursorIndexOfCloudySound);
        }
        final String _tmpRainSound;
        if (_cursor.isNull(_cursorIndexOfRainSound)) {
          _tmpRainSound = null;
        } else {
          _tmpRainSound = _cursor.getString(_cursorIndexOfRainSound);
        }
        final String _tmpSnowSound;
        if (_cursor.isNull(_cursorIndexOfSnowSound)) {
          _tmpSnowSound = null;
        } else {
          _tmpSnowSound = _cursor.getString(_cursorIndexOfSnowSound);
        }
        final String _tmpSunnyCloudySound;
        if (_cursor.isNull(_cursorIndexOfSunnyCloudySound)) {
          _tmpSunnyCloudySound = null;
        } else {
          _tmpSunnyCloudySound = _cursor.getString(_cursorIndexOfSunnyCloudySound);
        }
        final String _tmpSunnyRainSound;
        if (_cursor.isNull(_cursorIndexOfSunnyRainSound)) {
          _tmpSunnyRainSound = null;
        } else {
          _tmpSunnyRainSound = _cursor.getString(_cursorIndexOfSunnyRainSound);
        }
        final String _tmpCloudyRainSound;
        if (_cursor.isNull(_cursorIndexOfCloudyRainSound)) {
          _tmpCloudyRainSound = null;
        } else {
          _tmpCloudyRainSound = _cursor.getString(_cursorIndexOfCloudyRainSound);
        }
        final int _tmpVolume;
        _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
        final String _tmpGreetingMessage;
        if (_cursor.isNull(_cursorIndexOfGreetingMessage)) {
          _tmpGreetingMessage = null;
        } else {
          _tmpGreetingMessage = _cursor.getString(_cursorIndexOfGreetingMessage);
        }
        final boolean _tmpRingOnManner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRingOnManner);
        _tmpRingOnManner = _tmp_2 != 0;
        final int _tmpSnoozeTime;
        _tmpSnoozeTime = _cursor.getInt(_cursorIndexOfSnoozeTime);
        final int _tmpRingTime;
        _tmpRingTime = _cursor.getInt(_cursorIndexOfRingTime);
        final int _tmpStopAlarmType;
        _tmpStopAlarmType = _cursor.getInt(_cursorIndexOfStopAlarmType);
        final boolean _tmpResetAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResetAlert);
        _tmpResetAlert = _tmp_3 != 0;
        _item = new AlarmEntity(_tmpHour,_tmpMinutes,_tmpDaysOfWeek,_tmpAlarmTime,_tmpEnabled,_tmpVibrate,_tmpMessage,_tmpAlarmSound,_tmpSoundType,_tmpSunnySound,_tmpCloudySound,_tmpRainSound,_tmpSnowSound,_tmpSunnyCloudySound,_tmpSunnyRainSound,_tmpCloudyRainSound,_tmpVolume,_tmpGreetingMessage,_tmpRingOnManner,_tmpSnoozeTime,_tmpRingTime,_tmpStopAlarmType,_tmpResetAlert);
        _item.setAlarmId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      // Rows come back unordered; the caller gets an empty list when none match.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the unflagged alarms whose ids are in the list. The SQL is built per call with one
   * placeholder per element, so ids must not be null (size() is called on it). The result follows
   * SQLite's row order, not the order of ids, and an id listed twice still yields its row once.
   */
  @Override
  public List<AlarmEntity> getAlarmsByIds(final List<Integer> ids) {
    // The statement text depends on the list length, so it is assembled here instead of being a
    // constant.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM table_alarm WHERE _id IN (");
    final int _inputSize = ids.size();
    // Writes one "?" per id, separated by commas. For ids [3, 7] the SQL becomes "SELECT * FROM
    // table_alarm WHERE _id IN (?,?) AND reset_alert == 0". With an empty list it reads IN (),
    // which SQLite treats as false, giving an empty result.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND reset_alert == 0");
    final String _sql = _stringBuilder.toString();
    // The pooled query needs exactly as many argument slots as there are placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids in list order to slots 1, 2, and so on. For [3, 7], slot 1 gets 3 and slot 2
    // gets 7.
    for (Integer _item : ids) {
      if (_item == null) {
        // A null element is bound as SQL NULL. NULL never equals any _id, so it matches nothing,
        // but it still takes up its slot.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied, and no transaction is opened for this read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
      final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "days_of_week");
      final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound");
      final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_type");
      final int _cursorIndexOfSunnySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_sound");
      final int _cursorIndexOfCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_sound");
      final int _cursorIndexOfRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_rain_sound");
      final int _cursorIndexOfSnowSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_snow_sound");
      final int _cursorIndexOfSunnyCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_cloudy_sound");
      final int _cursorIndexOfSunnyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_rain_sound");
      final int _cursorIndexOfCloudyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_rain_sound");
      final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
      final int _cursorIndexOfGreetingMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_message");
      final int _cursorIndexOfRingOnManner = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_on_manner");
      final int _cursorIndexOfSnoozeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_time");
      final int _cursorIndexOfRingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_time");
      final int _cursorIndexOfStopAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_alarm_type");
      final int _cursorIndexOfResetAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_alert");
      // The list is presized to the matching row count; ids with no row, or with a flagged row,
      // just add nothing.
      final List<AlarmEntity> _result = new ArrayList<AlarmEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AlarmEntity _item_1;
        final int _tmpHour;
        _tmpHour = _cursor.getInt(_cursorIndexOfHour);
        final int _tmpMinutes;
        _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
        final int _tmpDaysOfWeek;
        _tmpDaysOfWeek = _cursor.getInt(_cursorIndexOfDaysOfWeek);
        final long _tmpAlarmTime;
        _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final boolean _tmpVibrate;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfVibrate);
        _tmpVibrate = _tmp_1 != 0;
        final String _tmpMessage;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpMessage = null;
        } else {
          _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        }
        final String _tmpAlarmSound;
        if (_cursor.isNull(_cursorIndexOfAlarmSound)) {
          _tmpAlarmSound = null;
        } else {
          _tmpAlarmSound = _cursor.getString(_cursorIndexOfAlarmSound);
        }
        final int _tmpSoundType;
        _tmpSoundType = _cursor.getInt(_cursorIndexOfSoundType);
        final String _tmpSunnySound;
        if (_cursor.isNull(_cursorIndexOfSunnySound)) {
          _tmpSunnySound = null;
        } else {
          _tmpSunnySound = _cursor.getString(_cursorIndexOfSunnySound);
        }
        final String _tmpCloudySound;
        if (_cursor.isNull(_cursorIndexOfCloudySound)) {
          _tmpCloudySound = null;
        } else {
          _tmpCloudySound = _cursor.getString(_cursorIndexOfCloudySound);
        }
        final String _tmpRainSound;
        if (_cursor.isNull(_cursorIndexOfRainSound)) {
          _tmpRainSound = null;
        } else {
          _tmpRainSound = _cursor.getString(_cursorIndexOfRainSound);
        }
        final String _tmpSnowSound;
        if (_cursor.isNull(_cursorIndexOfSnowSound)) {
          _tmpSnowSound = null;
        } else {
          _tmpSnowSound = _cursor.getString(_cursorIndexOfSnowSound);
        }
        final String _tmpSunnyCloudySound;
        if (_cursor.isNull(_cursorIndexOfSunnyCloudySound)) {
          _tmpSunnyCloudySound = null;
        } else {
          _tmpSunnyCloudySound = _cursor.getString(_cursorIndexOfSunnyCloudySound);
        }
        final String _tmpSunnyRainSound;
        if (_cursor.isNull(_cursorIndexOfSunnyRainSound)) {
          _tmpSunnyRainSound = null;
        } else {
          _tmpSunnyRainSound = _cursor.getString(_cursorIndexOfSunnyRainSound);
        }
        final String _tmpCloudyRainSound;
        if (_cursor.isNull(_cursorIndexOfCloudyRainSound)) {
          _tmpCloudyRainSound = null;
        } else {
          _tmpCloudyRainSound = _cursor.getString(_cursorIndexOfCloudyRainSound);
        }
        final int _tmpVolume;
        _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
        final String _tmpGreetingMessage;
        if (_cursor.isNull(_cursorIndexOfGreetingMessage)) {
          _tmpGreetingMessage = null;
        } else {
          _tmpGreetingMessage = _cursor.getString(_cursorIndexOfGreetingMessage);
        }
        final boolean _tmpRingOnManner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRingOnManner);
        _tmpRingOnManner = _tmp_2 != 0;
        final int _tmpSnoozeTime;
        _tmpSnoozeTime = _cursor.getInt(_cursorIndexOfSnoozeTime);
        final int _tmpRingTime;
        _tmpRingTime = _cursor.getInt(_cursorIndexOfRingTime);
        final int _tmpStopAlarmType;
        _tmpStopAlarmType = _cursor.getInt(_cursorIndexOfStopAlarmType);
        final boolean _tmpResetAlert;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfResetAlert);
        _tmpResetAlert = _tmp_3 != 0;
        _item_1 = new AlarmEntity(_tmpHour,_tmpMinutes,_tmpDaysOfWeek,_tmpAlarmTime,_tmpEnabled,_tmpVibrate,_tmpMessage,_tmpAlarmSound,_tmpSoundType,_tmpSunnySound,_tmpCloudySound,_tmpRainSound,_tmpSnowSound,_tmpSunnyCloudySound,_tmpSunnyRainSound,_tmpCloudyRainSound,_tmpVolume,_tmpGreetingMessage,_tmpRingOnManner,_tmpSnoozeTime,_tmpRingTime,_tmpStopAlarmType,_tmpResetAlert);
        _item_1.setAlarmId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item_1);
      }
      // Entities appear once per matching row, regardless of how often an id appeared in the
      // input.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row not flagged by reset_alert, enabled or not. Unlike the other reads, it runs
   * inside a transaction, so all rows the cursor loads come from the same database state even if
   * it loads them in several steps.
   */
  @Override
  public List<AlarmEntity> getAllAlarms() {
    final String _sql = "SELECT * FROM table_alarm WHERE reset_alert == 0";
    // The query has no parameters, so the pooled query is acquired with zero argument slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The transaction is begun before the query and ended only after the cursor is closed, through
    // the nested finally blocks.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
        final int _cursorIndexOfMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "minutes");
        final int _cursorIndexOfDaysOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "days_of_week");
        final int _cursorIndexOfAlarmTime = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_time");
        final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
        final int _cursorIndexOfVibrate = CursorUtil.getColumnIndexOrThrow(_cursor, "vibrate");
        final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
        final int _cursorIndexOfAlarmSound = CursorUtil.getColumnIndexOrThrow(_cursor, "alarm_sound");
        final int _cursorIndexOfSoundType = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_type");
        final int _cursorIndexOfSunnySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_sound");
        final int _cursorIndexOfCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_sound");
        final int _cursorIndexOfRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_rain_sound");
        final int _cursorIndexOfSnowSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_snow_sound");
        final int _cursorIndexOfSunnyCloudySound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_cloudy_sound");
        final int _cursorIndexOfSunnyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_sunny_rain_sound");
        final int _cursorIndexOfCloudyRainSound = CursorUtil.getColumnIndexOrThrow(_cursor, "w_cloudy_rain_sound");
        final int _cursorIndexOfVolume = CursorUtil.getColumnIndexOrThrow(_cursor, "volume");
        final int _cursorIndexOfGreetingMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "greeting_message");
        final int _cursorIndexOfRingOnManner = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_on_manner");
        final int _cursorIndexOfSnoozeTime = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze_time");
        final int _cursorIndexOfRingTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ring_time");
        final int _cursorIndexOfStopAlarmType = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_alarm_type");
        final int _cursorIndexOfResetAlert = CursorUtil.getColumnIndexOrThrow(_cursor, "reset_alert");
        // The list is presized to the total unflagged row count; with none, it stays empty.
        final List<AlarmEntity> _result = new ArrayList<AlarmEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final AlarmEntity _item;
          final int _tmpHour;
          _tmpHour = _cursor.getInt(_cursorIndexOfHour);
          final int _tmpMinutes;
          _tmpMinutes = _cursor.getInt(_cursorIndexOfMinutes);
          final int _tmpDaysOfWeek;
          _tmpDaysOfWeek = _cursor.getInt(_cursorIndexOfDaysOfWeek);
          final long _tmpAlarmTime;
          _tmpAlarmTime = _cursor.getLong(_cursorIndexOfAlarmTime);
          final boolean _tmpEnabled;
          final int _tmp;
          _tmp = _cursor.getInt(_cursorIndexOfEnabled);
          _tmpEnabled = _tmp != 0;
          final boolean _tmpVibrate;
          final int _tmp_1;
          _tmp_1 = _cursor.getInt(_cursorIndexOfVibrate);
          _tmpVibrate = _tmp_1 != 0;
          final String _tmpMessage;
          if (_cursor.isNull(_cursorIndexOfMessage)) {
            _tmpMessage = null;
          } else {
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
          }
          final String _tmpAlarmSound;
          if (_cursor.isNull(_cursorIndexOfAlarmSound)) {
            _tmpAlarmSound = null;
          } else {
            _tmpAlarmSound = _cursor.getString(_cursorIndexOfAlarmSound);
          }
          final int _tmpSoundType;
          _tmpSoundType = _cursor.getInt(_cursorIndexOfSoundType);
          final String _tmpSunnySound;
          if (_cursor.isNull(_cursorIndexOfSunnySound)) {
            _tmpSunnySound = null;
          } else {
            _tmpSunnySound = _cursor.getString(_cursorIndexOfSunnySound);
          }
          final String _tmpCloudySound;
          if (_cursor.isNull(_cursorIndexOfCloudySound)) {
            _tmpCloudySound = null;
          } else {
            _tmpCloudySound = _cursor.getString(_cursorIndexOfCloudySound);
          }
          final String _tmpRainSound;
          if (_cursor.isNull(_cursorIndexOfRainSound)) {
            _tmpRainSound = null;
          } else {
            _tmpRainSound = _cursor.getString(_cursorIndexOfRainSound);
          }
          final String _tmpSnowSound;
          if (_cursor.isNull(_cursorIndexOfSnowSound)) {
            _tmpSnowSound = null;
          } else {
            _tmpSnowSound = _cursor.getString(_cursorIndexOfSnowSound);
          }
          final String _tmpSunnyCloudySound;
          if (_cursor.isNull(_cursorIndexOfSunnyCloudySound)) {
            _tmpSunnyCloudySound = null;
          } else {
            _tmpSunnyCloudySound = _cursor.getString(_cursorIndexOfSunnyCloudySound);
          }
          final String _tmpSunnyRainSound;
          if (_cursor.isNull(_cursorIndexOfSunnyRainSound)) {
            _tmpSunnyRainSound = null;
          } else {
            _tmpSunnyRainSound = _cursor.getString(_cursorIndexOfSunnyRainSound);
          }
          final String _tmpCloudyRainSound;
          if (_cursor.isNull(_cursorIndexOfCloudyRainSound)) {
            _tmpCloudyRainSound = null;
          } else {
            _tmpCloudyRainSound = _cursor.getString(_cursorIndexOfCloudyRainSound);
          }
          final int _tmpVolume;
          _tmpVolume = _cursor.getInt(_cursorIndexOfVolume);
          final String _tmpGreetingMessage;
          if (_cursor.isNull(_cursorIndexOfGreetingMessage)) {
            _tmpGreetingMessage = null;
          } else {
            _tmpGreetingMessage = _cursor.getString(_cursorIndexOfGreetingMessage);
          }
          final boolean _tmpRingOnManner;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfRingOnManner);
          _tmpRingOnManner = _tmp_2 != 0;
          final int _tmpSnoozeTime;
          _tmpSnoozeTime = _cursor.getInt(_cursorIndexOfSnoozeTime);
          final int _tmpRingTime;
          _tmpRingTime = _cursor.getInt(_cursorIndexOfRingTime);
          final int _tmpStopAlarmType;
          _tmpStopAlarmType = _cursor.getInt(_cursorIndexOfStopAlarmType);
          final boolean _tmpResetAlert;
          final int _tmp_3;
          _tmp_3 = _cursor.getInt(_cursorIndexOfResetAlert);
          _tmpResetAlert = _tmp_3 != 0;
          _item = new AlarmEntity(_tmpHour,_tmpMinutes,_tmpDaysOfWeek,_tmpAlarmTime,_tmpEnabled,_tmpVibrate,_tmpMessage,_tmpAlarmSound,_tmpSoundType,_tmpSunnySound,_tmpCloudySound,_tmpRainSound,_tmpSnowSound,_tmpSunnyCloudySound,_tmpSunnyRainSound,_tmpCloudyRainSound,_tmpVolume,_tmpGreetingMessage,_tmpRingOnManner,_tmpSnoozeTime,_tmpRingTime,_tmpStopAlarmType,_tmpResetAlert);
          _item.setAlarmId(_cursor.getInt(_cursorIndexOfId));
          _result.add(_item);
        }
        // The read is marked successful only after every row has been mapped. If mapping throws,
        // the transaction ends without the mark, and the exception reaches the caller.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The inner finally closes the cursor and returns the pooled query before the outer
        // finally ends the transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Ends the read transaction on every path, including after an exception while querying or
      // mapping.
      __db.endTransaction();
    }
  }

  /**
   * Returns the shared, immutable empty list from Collections; adding to it throws
   * UnsupportedOperationException.
   */
  public static List<Class<?>> emptyClassList() {
    return Collections.emptyList();
  }
}
