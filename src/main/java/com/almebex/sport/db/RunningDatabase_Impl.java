/*
 * Implements RunningDatabase. It supplies the SQLite open helper whose callback creates, validates
 * and drops the four tables, an invalidation tracker that watches them, a clearAllTables that
 * empties them, and DAO objects built lazily. When the file opens, RoomOpenHelper creates the
 * tables for a new file or checks an existing file against the expected schema. onOpen then
 * records the database handle and starts invalidation tracking. Every DAO getter passes this same
 * instance as the RoomDatabase its statements run through.
 */
package com.almebex.sport.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RunningDatabase_Impl extends RunningDatabase {
  // volatile, so the double-checked getters below hand a fully built DAO to other threads.
  private volatile LocationUploadDao _locationUploadDao;

  private volatile RunningRecordDao _runningRecordDao;

  private volatile FlyingGpsDao _flyingGpsDao;

  private volatile LocationDao _locationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) carries schema version 1. The two strings after the delegate are the identity
    // hash written into room_master_table and a legacy hash; RoomOpenHelper compares these with
    // the stored value when the file opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // running_record is keyed by its text running_id, so that id must always be supplied.
        // Every numeric column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `running_record` (`running_id` TEXT NOT NULL, `user_id` TEXT, `start_time` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `times` INTEGER NOT NULL, `speed` REAL NOT NULL, PRIMARY KEY(`running_id`))");
        // p_key is an AUTOINCREMENT integer key, so inserted rows get increasing keys that are not
        // reused even after deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_position` (`running_id` TEXT NOT NULL, `time_stamp` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `race_time` INTEGER NOT NULL, `race_distance` REAL NOT NULL, `locationType` INTEGER NOT NULL, `accuracy` REAL NOT NULL, `speed` INTEGER NOT NULL, `index` INTEGER NOT NULL, `is_fly_position` INTEGER NOT NULL, `p_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `total_distance` INTEGER NOT NULL, `total_steps` INTEGER NOT NULL, `total_times` INTEGER NOT NULL)");
        // Has the same fifteen columns as location_position, kept in a separate table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_upload_position` (`running_id` TEXT NOT NULL, `time_stamp` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `race_time` INTEGER NOT NULL, `race_distance` REAL NOT NULL, `locationType` INTEGER NOT NULL, `accuracy` REAL NOT NULL, `speed` INTEGER NOT NULL, `index` INTEGER NOT NULL, `is_fly_position` INTEGER NOT NULL, `p_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `total_distance` INTEGER NOT NULL, `total_steps` INTEGER NOT NULL, `total_times` INTEGER NOT NULL)");
        // Unlike the location tables, only p_key and index are NOT NULL here. Coordinates and
        // distances are stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fly_gps_position` (`p_key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `race_recordid` TEXT, `race_time_stamp` TEXT, `now_latitude` TEXT, `now_longitude` TEXT, `now_distance` TEXT, `before_timestamp` TEXT, `new_latitude` TEXT, `new_longitude` TEXT, `new_distance` TEXT, `index` INTEGER NOT NULL)");
        // room_master_table holds a single row, id 42, recording the schema this file was created
        // with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash lets a later open detect a file built from a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6b7ea126118a6c011bcc5a164a2bf4a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables. During a destructive migration, RoomOpenHelper then
        // recreates them through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `running_record`");
        _db.execSQL("DROP TABLE IF EXISTS `location_position`");
        _db.execSQL("DROP TABLE IF EXISTS `location_upload_position`");
        _db.execSQL("DROP TABLE IF EXISTS `fly_gps_position`");
        // After the drops, registered callbacks are told about the destructive migration one by
        // one, in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs the registered onCreate callbacks once the tables exist, only for a freshly created
        // file.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database in the RoomDatabase field before tracking starts, so the
        // tracker and later DAO calls use this handle.
        mDatabase = _db;
        // Sets up the state that lets the invalidation tracker notice writes to the four tracked
        // tables.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table in turn, compares it with the live file, and
        // returns a failure for the first table that differs. The Column arguments are: name, type
        // affinity, NOT NULL flag, position in the primary key (0 when not part of it), default
        // value and origin.
        final HashMap<String, TableInfo.Column> _columnsRunningRecord = new HashMap<String, TableInfo.Column>(7);
        _columnsRunningRecord.put("running_id", new TableInfo.Column("running_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunningRecord.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunningRecord.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunningRecord.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunningRecord.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunningRecord.put("times", new TableInfo.Column("times", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRunningRecord.put("speed", new TableInfo.Column("speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so empty sets are expected.
        final HashSet<TableInfo.ForeignKey> _foreignKeysRunningRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRunningRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRunningRecord = new TableInfo("running_record", _columnsRunningRecord, _foreignKeysRunningRecord, _indicesRunningRecord);
        // TableInfo.read inspects the table as it actually exists in the open file.
        final TableInfo _existingRunningRecord = TableInfo.read(_db, "running_record");
        // Equality covers the name, columns, foreign keys and indices, so a missing table or any
        // changed column fails here.
        if (! _infoRunningRecord.equals(_existingRunningRecord)) {
          // The message names the table and its entity and prints both shapes, so a mismatch can
          // be diagnosed from the resulting error.
          return new RoomOpenHelper.ValidationResult(false, "running_record(com.almebex.sport.db.bean.RunningRecordBean).\n"
                  + " Expected:\n" + _infoRunningRecord + "\n"
                  + " Found:\n" + _existingRunningRecord);
        }
        // Fifteen columns; p_key is the only primary key column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsLocationPosition = new HashMap<String, TableInfo.Column>(15);
        _columnsLocationPosition.put("running_id", new TableInfo.Column("running_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("race_time", new TableInfo.Column("race_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("race_distance", new TableInfo.Column("race_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("locationType", new TableInfo.Column("locationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("is_fly_position", new TableInfo.Column("is_fly_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("p_key", new TableInfo.Column("p_key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("total_distance", new TableInfo.Column("total_distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("total_steps", new TableInfo.Column("total_steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPosition.put("total_times", new TableInfo.Column("total_times", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationPosition = new TableInfo("location_position", _columnsLocationPosition, _foreignKeysLocationPosition, _indicesLocationPosition);
        final TableInfo _existingLocationPosition = TableInfo.read(_db, "location_position");
        if (! _infoLocationPosition.equals(_existingLocationPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "location_position(com.almebex.sport.db.bean.LocationBean).\n"
                  + " Expected:\n" + _infoLocationPosition + "\n"
                  + " Found:\n" + _existingLocationPosition);
        }
        // Expected to match location_position column for column.
        final HashMap<String, TableInfo.Column> _columnsLocationUploadPosition = new HashMap<String, TableInfo.Column>(15);
        _columnsLocationUploadPosition.put("running_id", new TableInfo.Column("running_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("time_stamp", new TableInfo.Column("time_stamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("race_time", new TableInfo.Column("race_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("race_distance", new TableInfo.Column("race_distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("locationType", new TableInfo.Column("locationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("speed", new TableInfo.Column("speed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("is_fly_position", new TableInfo.Column("is_fly_position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("p_key", new TableInfo.Column("p_key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("total_distance", new TableInfo.Column("total_distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("total_steps", new TableInfo.Column("total_steps", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationUploadPosition.put("total_times", new TableInfo.Column("total_times", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationUploadPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationUploadPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationUploadPosition = new TableInfo("location_upload_position", _columnsLocationUploadPosition, _foreignKeysLocationUploadPosition, _indicesLocationUploadPosition);
        final TableInfo _existingLocationUploadPosition = TableInfo.read(_db, "location_upload_position");
        if (! _infoLocationUploadPosition.equals(_existingLocationUploadPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "location_upload_position(com.almebex.sport.db.bean.LocationUploadBean).\n"
                  + " Expected:\n" + _infoLocationUploadPosition + "\n"
                  + " Found:\n" + _existingLocationUploadPosition);
        }
        // Eleven columns. The nine text columns are nullable, matching the CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsFlyGpsPosition = new HashMap<String, TableInfo.Column>(11);
        _columnsFlyGpsPosition.put("p_key", new TableInfo.Column("p_key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("race_recordid", new TableInfo.Column("race_recordid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("race_time_stamp", new TableInfo.Column("race_time_stamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("now_latitude", new TableInfo.Column("now_latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("now_longitude", new TableInfo.Column("now_longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("now_distance", new TableInfo.Column("now_distance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("before_timestamp", new TableInfo.Column("before_timestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("new_latitude", new TableInfo.Column("new_latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("new_longitude", new TableInfo.Column("new_longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("new_distance", new TableInfo.Column("new_distance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFlyGpsPosition.put("index", new TableInfo.Column("index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlyGpsPosition = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFlyGpsPosition = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlyGpsPosition = new TableInfo("fly_gps_position", _columnsFlyGpsPosition, _foreignKeysFlyGpsPosition, _indicesFlyGpsPosition);
        final TableInfo _existingFlyGpsPosition = TableInfo.read(_db, "fly_gps_position");
        if (! _infoFlyGpsPosition.equals(_existingFlyGpsPosition)) {
          return new RoomOpenHelper.ValidationResult(false, "fly_gps_position(com.almebex.sport.db.bean.FlyingGPSBean).\n"
                  + " Expected:\n" + _infoFlyGpsPosition + "\n"
                  + " Found:\n" + _existingFlyGpsPosition);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6b7ea126118a6c011bcc5a164a2bf4a", "337fc253a595298909ec4c95a9d0f357");
    // Wraps the callback in a helper configured with the database name from the builder. The
    // factory taken from the configuration decides which concrete helper is created.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for these four table names.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "running_record","location_position","location_upload_position","fly_gps_position");
  }

  @Override
  public void clearAllTables() {
    // The thread check happens before the writable database is opened, so a rejected call changes
    // nothing.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, on an error,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `running_record`");
      _db.execSQL("DELETE FROM `location_position`");
      _db.execSQL("DELETE FROM `location_upload_position`");
      _db.execSQL("DELETE FROM `fly_gps_position`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the changes into the main file
      // before VACUUM runs.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so VACUUM is skipped while an outer
      // transaction the caller began is still open. In that case the freed pages are not
      // reclaimed.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocationUploadDao getLocationUploadDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check
    // inside the lock stops two threads from creating separate DAOs.
    if (_locationUploadDao != null) {
      return _locationUploadDao;
    } else {
      synchronized(this) {
        if(_locationUploadDao == null) {
          _locationUploadDao = new LocationUploadDaoImpl(this);
        }
        return _locationUploadDao;
      }
    }
  }

  @Override
  public RunningRecordDao getRunningRecordDao() {
    if (_runningRecordDao != null) {
      return _runningRecordDao;
    } else {
      synchronized(this) {
        if(_runningRecordDao == null) {
          _runningRecordDao = new RunningRecordDaoImpl(this);
        }
        return _runningRecordDao;
      }
    }
  }

  @Override
  public FlyingGpsDao getFlyingGpsDao() {
    if (_flyingGpsDao != null) {
      return _flyingGpsDao;
    } else {
      synchronized(this) {
        if(_flyingGpsDao == null) {
          // Each DAO is built with this database, so all of them share its connections and
          // transaction state.
          _flyingGpsDao = new FlyingGpsDao_Impl(this);
        }
        return _flyingGpsDao;
      }
    }
  }

  @Override
  public LocationDao getLocationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }
}
