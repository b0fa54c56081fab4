/*
 * Supplies the Room database for the single table_alarm table. It creates the schema on a fresh
 * file and checks the schema on open against the expected 24 columns. It hands out one lazily
 * built DAO, tells Room's invalidation tracker which table to watch, and can wipe all alarm rows.
 * Room drives the open helper built here: it calls createAllTables for a new file, the migration
 * hooks for an upgrade, onValidateSchema after either, and onOpen last.
 */
package jp.co.weltalin.android.vassist.alarm.model.repository.alarm;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AlarmDatabase_Impl extends AlarmDatabase {
  /**
   * The field is volatile so that the unsynchronized first read in getAlarmDao sees a fully built
   * DAO once another thread has published it.
   */
  private volatile AlarmDao alarmDao;

  @Override
  public AlarmDao getAlarmDao() {
    if (alarmDao != null) {
      return alarmDao;
    } else {
      synchronized(this) {
        // This is re-checked inside the lock because two threads can both pass the outer null
        // test; without it, each could build its own AlarmDaoImpl and callers could hold different
        // instances.
        if(alarmDao == null) {
          alarmDao = new AlarmDaoImpl(this);
        }
        return alarmDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only table_alarm is registered. The maps for shadow tables and views are empty because the
    // schema has neither, so observers are invalidated only by writes to this table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "table_alarm");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. An older file triggers the registered
    // migrations, and the two trailing hashes let Room detect whether the stored schema identity
    // matches this one.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL, and _id autoincrements, so an inserted row never reuses the id
        // of a deleted one. Any change here must be matched in onValidateSchema and in the
        // identity hash, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_alarm` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hour` INTEGER NOT NULL, `minutes` INTEGER NOT NULL, `days_of_week` INTEGER NOT NULL, `alarm_time` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `vibrate` INTEGER NOT NULL, `message` TEXT NOT NULL, `alarm_sound` TEXT NOT NULL, `sound_type` INTEGER NOT NULL, `w_sunny_sound` TEXT NOT NULL, `w_cloudy_sound` TEXT NOT NULL, `w_rain_sound` TEXT NOT NULL, `w_snow_sound` TEXT NOT NULL, `w_sunny_cloudy_sound` TEXT NOT NULL, `w_sunny_rain_sound` TEXT NOT NULL, `w_cloudy_rain_sound` TEXT NOT NULL, `volume` INTEGER NOT NULL, `greeting_message` TEXT NOT NULL, `ring_on_manner` INTEGER NOT NULL, `snooze_time` INTEGER NOT NULL, `ring_time` INTEGER NOT NULL, `stop_alarm_type` INTEGER NOT NULL, `reset_alert` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in Room's bookkeeping row. On later opens Room compares
        // it with the expected hash to decide whether the file matches this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bf97235f0af307fde2a31d94cdcbcaa4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // This runs during destructive migration. Dropping the table loses every alarm, and
        // registered callbacks are then told through onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `table_alarm`");
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // a callback that queries or observes the database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // This clears full-text-search sync triggers before a migration runs. The schema has no
        // FTS tables, so in practice it only prepares a generic step of the migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout: each column is non-null, and only _id has primary-key position 1 while
        // the rest have 0. The last argument, 1, marks the column as declared in the table
        // definition.
        final HashMap<String, TableInfo.Column> _columnsTableAlarm = new HashMap<String, TableInfo.Column>(24);
        _columnsTableAlarm.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsTableAlarm.put("hour", new TableInfo.Column("hour", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("minutes", new TableInfo.Column("minutes", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("days_of_week", new TableInfo.Column("days_of_week", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("alarm_time", new TableInfo.Column("alarm_time", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("vibrate", new TableInfo.Column("vibrate", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("alarm_sound", new TableInfo.Column("alarm_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("sound_type", new TableInfo.Column("sound_type", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("w_sunny_sound", new TableInfo.Column("w_sunny_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("w_cloudy_sound", new TableInfo.Column("w_cloudy_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("w_rain_sound", new TableInfo.Column("w_rain_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("w_snow_sound", new TableInfo.Column("w_snow_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("w_sunny_cloudy_sound", new TableInfo.Column("w_sunny_cloudy_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("w_sunny_rain_sound", new TableInfo.Column("w_sunny_rain_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("w_cloudy_rain_sound", new TableInfo.Column("w_cloudy_rain_sound", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("volume", new TableInfo.Column("volume", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("greeting_message", new TableInfo.Column("greeting_message", "TEXT", true, 0, null, 1));
        _columnsTableAlarm.put("ring_on_manner", new TableInfo.Column("ring_on_manner", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("snooze_time", new TableInfo.Column("snooze_time", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("ring_time", new TableInfo.Column("ring_time", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("stop_alarm_type", new TableInfo.Column("stop_alarm_type", "INTEGER", true, 0, null, 1));
        _columnsTableAlarm.put("reset_alert", new TableInfo.Column("reset_alert", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableAlarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableAlarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableAlarm = new TableInfo("table_alarm", _columnsTableAlarm, _foreignKeysTableAlarm, _indicesTableAlarm);
        final TableInfo _existingTableAlarm = TableInfo.read(_db, "table_alarm");
        // The check compares the expected columns, foreign keys and indices with what is read from
        // the file. One differing column, for example greeting_message missing after a skipped
        // migration, makes the whole check fail.
        if (! _infoTableAlarm.equals(_existingTableAlarm)) {
          // The failure text shows the expected and the found table descriptions side by side. A
          // false result makes Room refuse to open the database.
          return new RoomOpenHelper.ValidationResult(false, "table_alarm(jp.co.weltalin.android.vassist.alarm.model.entity.AlarmEntity).\n"
                  + " Expected:\n" + _infoTableAlarm + "\n"
                  + " Found:\n" + _existingTableAlarm);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "bf97235f0af307fde2a31d94cdcbcaa4", "705d2c0249c946731210c7b3ed3201dd");
    // The SQLite open helper is built from the caller's configuration: the same file name and
    // context, with the callback above. The configured factory decides which helper implementation
    // is used.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of table_alarm; the schema and room_master_table stay.
    super.assertNotMainThread();
    // The writable database is taken before the transaction starts, so it is still at hand in the
    // finally block for the checkpoint and VACUUM.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_alarm`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deletions from the write-ahead log into the main file
      // before space is reclaimed. The query cursor is closed at once because only its side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open. The rows are gone either way; only the file shrink is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is mapped to an empty list, which tells Room that the alarm queries need no type
    // converters.
    _typeConvertersMap.put(AlarmDao.class, AlarmDaoImpl.emptyClassList());
    return _typeConvertersMap;
  }
}
