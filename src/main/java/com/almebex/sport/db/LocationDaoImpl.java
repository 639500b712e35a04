/*
 * Implements LocationDao over a RoomDatabase for the location_position table. The constructor
 * builds each adapter and shared statement once, against the same database, and every later call
 * reuses them. insert and deleteAll each run their SQL inside their own transaction, which is
 * committed only when the statement finishes without throwing. findByRunningId binds one argument
 * to a pooled query and walks the cursor, copying each row into a new LocationBean. The cursor is
 * always closed and the query handed back to Room's pool, whether or not the read throws.
 */
package com.almebex.sport.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.almebex.sport.db.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDaoImpl implements LocationDao {
    // Database that every adapter and statement below is bound to; its transaction calls wrap each
    // write in this class.
    private final RoomDatabase __db;

    // Compiles its SQL once and, on each insert, binds a LocationBean's fifteen fields to it.
    private final EntityInsertionAdapter<LocationBean> __insertionAdapterOfLocationBean;

    private final EntityDeletionOrUpdateAdapter<LocationBean> __deletionAdapterOfLocationBean;

    private final EntityDeletionOrUpdateAdapter<LocationBean> __updateAdapterOfLocationBean;

    // Shared compiled statement for deleteAll; each use must acquire it and then release it so
    // later calls can reuse it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LocationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocationBean = new EntityInsertionAdapter<LocationBean>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes bind positions 1 to 15 below. nullif(?, 0) stores a
                // p_key of 0 as NULL, so a bean with key 0 goes in with whatever the table does
                // for a NULL key instead of replacing a row keyed 0. Any other key is written as
                // given and, under OR REPLACE, overwrites a conflicting row.
                return "INSERT OR REPLACE INTO `location_position` (`running_id`,`time_stamp`,`lat`,`lng`,`race_time`,`race_distance`,`locationType`,`accuracy`,`speed`,`index`,`is_fly_position`,`p_key`,`total_distance`,`total_steps`,`total_times`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationBean value) {
                // bindString is only called with a non-null id; a null id is stored as SQL NULL.
                if (value.getRunningID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRunningID());
                }
                stmt.bindLong(2, value.getTimeStamp());
                stmt.bindDouble(3, value.getLat());
                stmt.bindDouble(4, value.getLng());
                stmt.bindLong(5, value.getRaceTime());
                stmt.bindDouble(6, value.getRaceDistance());
                stmt.bindLong(7, value.getLocationType());
                stmt.bindDouble(8, value.getAccuracy());
                stmt.bindLong(9, value.getSpeed());
                stmt.bindLong(10, value.getIndex());
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 or 0; findByRunningId
                // reads any non-zero value back as true.
                _tmp = value.isFlyPosition() ? 1 : 0;
                stmt.bindLong(11, _tmp);
                // Position 12 feeds the nullif in the SQL: key 0 becomes NULL, while key 7 is
                // stored as 7.
                stmt.bindLong(12, value.getKey());
                stmt.bindLong(13, value.getTotalDistance());
                stmt.bindLong(14, value.getTotalStep());
                stmt.bindLong(15, value.getTotalTime());
            }
        };
        this.__deletionAdapterOfLocationBean = new EntityDeletionOrUpdateAdapter<LocationBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `location_position` WHERE `p_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationBean value) {
                stmt.bindLong(1, value.getKey());
            }
        };
        this.__updateAdapterOfLocationBean = new EntityDeletionOrUpdateAdapter<LocationBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `location_position` SET `running_id` = ?,`time_stamp` = ?,`lat` = ?,`lng` = ?,`race_time` = ?,`race_distance` = ?,`locationType` = ?,`accuracy` = ?,`speed` = ?,`index` = ?,`is_fly_position` = ?,`p_key` = ?,`total_distance` = ?,`total_steps` = ?,`total_times` = ? WHERE `p_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationBean value) {
                if (value.getRunningID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRunningID());
                }
                stmt.bindLong(2, value.getTimeStamp());
                stmt.bindDouble(3, value.getLat());
                stmt.bindDouble(4, value.getLng());
                stmt.bindLong(5, value.getRaceTime());
                stmt.bindDouble(6, value.getRaceDistance());
                stmt.bindLong(7, value.getLocationType());
                stmt.bindDouble(8, value.getAccuracy());
                stmt.bindLong(9, value.getSpeed());
                stmt.bindLong(10, value.getIndex());
                final int _tmp;
                _tmp = value.isFlyPosition() ? 1 : 0;
                stmt.bindLong(11, _tmp);
                stmt.bindLong(12, value.getKey());
                stmt.bindLong(13, value.getTotalDistance());
                stmt.bindLong(14, value.getTotalStep());
                stmt.bindLong(15, value.getTotalTime());
                stmt.bindLong(16, value.getKey());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM location_position";
                return _query;
            }
        };
    }

    @Override
    public void insert(LocationBean location) {
        // Room's guard against calling this blocking method inside a coroutine-based transaction;
        // it throws before any SQL runs.
        __db.assertNotSuspendingTransaction();
        // The row becomes permanent only if setTransactionSuccessful is reached; if the adapter
        // throws, endTransaction in finally rolls the insert back. When a caller already holds a
        // transaction, this one nests inside it.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocationBean.insert(location);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins and released in finally after it ends, so the
        // statement goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every row of every run, since there is no running_id filter; the count of
            // deleted rows is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<LocationBean> findByRunningId(String id) {
        final String _sql = "SELECT * FROM location_position  WHERE running_id = ?  order by `index` asc";
        // Takes a pooled query object with room for one argument; release in finally hands it
        // back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, and running_id = NULL is never true in SQL, so such a call
        // returns an empty list.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // false means the cursor is used as returned rather than copied, and null means the query
        // has no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if any of the fifteen columns is missing, so a schema mismatch fails here
            // instead of filling beans with wrong data.
            final int _cursorIndexOfRunningID = CursorUtil.getColumnIndexOrThrow(_cursor, "running_id");
            final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfRaceTime = CursorUtil.getColumnIndexOrThrow(_cursor, "race_time");
            final int _cursorIndexOfRaceDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "race_distance");
            final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "locationType");
            final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
            final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "index");
            final int _cursorIndexOfIsFlyPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "is_fly_position");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "p_key");
            final int _cursorIndexOfTotalDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "total_distance");
            final int _cursorIndexOfTotalStep = CursorUtil.getColumnIndexOrThrow(_cursor, "total_steps");
            final int _cursorIndexOfTotalTime = CursorUtil.getColumnIndexOrThrow(_cursor, "total_times");
            // Sized to the row count. With no matching rows the loop never runs and an empty list,
            // not null, is returned.
            final List<LocationBean> _result = new ArrayList<LocationBean>(_cursor.getCount());
            // The ORDER BY delivers rows in ascending index order, so the list keeps that order.
            // Each row gets a fresh bean, filled field by field through its setters.
            while (_cursor.moveToNext()) {
                final LocationBean _item;
                _item = new LocationBean();
                final String _tmpRunningID;
                _tmpRunningID = _cursor.getString(_cursorIndexOfRunningID);
                _item.setRunningID(_tmpRunningID);
                final long _tmpTimeStamp;
                _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.setTimeStamp(_tmpTimeStamp);
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                _item.setLat(_tmpLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                _item.setLng(_tmpLng);
                final long _tmpRaceTime;
                _tmpRaceTime = _cursor.getLong(_cursorIndexOfRaceTime);
                _item.setRaceTime(_tmpRaceTime);
                final double _tmpRaceDistance;
                _tmpRaceDistance = _cursor.getDouble(_cursorIndexOfRaceDistance);
                _item.setRaceDistance(_tmpRaceDistance);
                final int _tmpLocationType;
                _tmpLocationType = _cursor.getInt(_cursorIndexOfLocationType);
                _item.setLocationType(_tmpLocationType);
                final float _tmpAccuracy;
                _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                _item.setAccuracy(_tmpAccuracy);
                final int _tmpSpeed;
                _tmpSpeed = _cursor.getInt(_cursorIndexOfSpeed);
                _item.setSpeed(_tmpSpeed);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item.setIndex(_tmpIndex);
                final boolean _tmpIsFlyPosition;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFlyPosition);
                // Reverses the 1/0 encoding used when inserting: a stored 1 gives true and a
                // stored 0 gives false.
                _tmpIsFlyPosition = _tmp != 0;
                _item.setFlyPosition(_tmpIsFlyPosition);
                final int _tmpKey;
                _tmpKey = _cursor.getInt(_cursorIndexOfKey);
                _item.setKey(_tmpKey);
                final int _tmpTotalDistance;
                _tmpTotalDistance = _cursor.getInt(_cursorIndexOfTotalDistance);
                _item.setTotalDistance(_tmpTotalDistance);
                final int _tmpTotalStep;
                _tmpTotalStep = _cursor.getInt(_cursorIndexOfTotalStep);
                _item.setTotalStep(_tmpTotalStep);
                final int _tmpTotalTime;
                _tmpTotalTime = _cursor.getInt(_cursorIndexOfTotalTime);
                _item.setTotalTime(_tmpTotalTime);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, on the normal return and
            // on any exception.
            _cursor.close();
            _statement.release();
        }
    }
}
