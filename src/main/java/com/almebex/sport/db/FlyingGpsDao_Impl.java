/*
 * Implements the fly_gps_position DAO on top of a RoomDatabase, mapping FlyingGPSBean fields to
 * the table's eleven columns by position. The constructor prepares an insertion adapter and a
 * reusable delete statement once. insert and deleteAll each run inside their own transaction,
 * while getAll runs a plain query and copies every cursor row into a new bean. All three methods
 * check first that they are not inside a suspending transaction, before touching the database.
 */
package com.almebex.sport.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.almebex.sport.db.bean.FlyingGPSBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FlyingGpsDao_Impl implements FlyingGpsDao {
  // Database that owns the connection and the transactions for every call made here.
  private final RoomDatabase __db;

  // Compiled once per DAO and reused for each insert.
  private final EntityInsertionAdapter<FlyingGPSBean> __insertionAdapterOfFlyingGPSBean;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FlyingGpsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the SQL from createQuery and calls bind once for each bean it writes.
    this.__insertionAdapterOfFlyingGPSBean = new EntityInsertionAdapter<FlyingGPSBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a key of 0 into NULL, so SQLite assigns the next AUTOINCREMENT key. Any
        // other key replaces the row that has that key: key 0 adds a new row, while key 5
        // overwrites row 5.
        return "INSERT OR REPLACE INTO `fly_gps_position` (`p_key`,`race_recordid`,`race_time_stamp`,`now_latitude`,`now_longitude`,`now_distance`,`before_timestamp`,`new_latitude`,`new_longitude`,`new_distance`,`index`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FlyingGPSBean value) {
        // Placeholders 1 to 11 follow the column list above. Each nullable text field binds NULL
        // when its getter returns null.
        stmt.bindLong(1, value.getKey());
        if (value.getRaceRecordId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRaceRecordId());
        }
        if (value.getRaceTimestamp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRaceTimestamp());
        }
        if (value.getNowLatitude() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNowLatitude());
        }
        if (value.getNowLongitude() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNowLongitude());
        }
        if (value.getNowDistance() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getNowDistance());
        }
        if (value.getBeforeTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBeforeTimestamp());
        }
        if (value.getNewLatitude() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNewLatitude());
        }
        if (value.getNewLongitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getNewLongitude());
        }
        if (value.getNewDistance() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNewDistance());
        }
        // index is NOT NULL in the table, so it is always bound as a number.
        stmt.bindLong(11, value.getIndex());
      }
    };
    // Shared statement: compiled on first acquire and handed out again after release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM fly_gps_position";
        return _query;
      }
    };
  }

  @Override
  public void insert(FlyingGPSBean bean) {
    // Room throws here if this is called inside a coroutine transaction, before any work begins.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // Without setTransactionSuccessful, endTransaction rolls the insert back, so an exception
    // during the insert leaves the table unchanged.
    try {
      __insertionAdapterOfFlyingGPSBean.insert(bean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FlyingGPSBean> getAll() {
    final String _sql = "SELECT * FROM fly_gps_position";
    // The query takes zero bind arguments. The query object comes from a pool and must be released
    // afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking up each index by name throws if a column is missing, so a schema mismatch fails
      // before any row is read.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "p_key");
      final int _cursorIndexOfRaceRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "race_recordid");
      final int _cursorIndexOfRaceTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "race_time_stamp");
      final int _cursorIndexOfNowLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "now_latitude");
      final int _cursorIndexOfNowLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "now_longitude");
      final int _cursorIndexOfNowDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "now_distance");
      final int _cursorIndexOfBeforeTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "before_timestamp");
      final int _cursorIndexOfNewLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "new_latitude");
      final int _cursorIndexOfNewLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "new_longitude");
      final int _cursorIndexOfNewDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "new_distance");
      final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
      // The list is presized to the row count. An empty table yields an empty list, not null.
      final List<FlyingGPSBean> _result = new ArrayList<FlyingGPSBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FlyingGPSBean _item;
        _item = new FlyingGPSBean();
        // Each row becomes a fresh bean, filled through its setters in column order.
        _item.setKey(_cursor.getInt(_cursorIndexOfKey));
        _item.setRaceRecordId(_cursor.getString(_cursorIndexOfRaceRecordId));
        _item.setRaceTimestamp(_cursor.getString(_cursorIndexOfRaceTimestamp));
        _item.setNowLatitude(_cursor.getString(_cursorIndexOfNowLatitude));
        _item.setNowLongitude(_cursor.getString(_cursorIndexOfNowLongitude));
        _item.setNowDistance(_cursor.getString(_cursorIndexOfNowDistance));
        _item.setBeforeTimestamp(_cursor.getString(_cursorIndexOfBeforeTimestamp));
        _item.setNewLatitude(_cursor.getString(_cursorIndexOfNewLatitude));
        _item.setNewLongitude(_cursor.getString(_cursorIndexOfNewLongitude));
        _item.setNewDistance(_cursor.getString(_cursorIndexOfNewDistance));
        _item.setIndex(_cursor.getInt(_cursorIndexOfIndex));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released only after it ends, so no
    // other call reuses it mid-delete.
    final SupportSQLiteStatement stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row. Under SQLite AUTOINCREMENT, new keys still stay above the highest key
      // ever used.
      stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(stmt);
    }
  }
}
