/*
 * Implements LocationUploadDao over a RoomDatabase for the location_upload_position table, which
 * has the same fifteen columns as location_position. Compiled adapters and shared statements are
 * created once in the constructor and reused on every call. insert, deleteBeforeTimeStamp and
 * deleteAll each run in their own transaction that commits only when the statement completes.
 * findByRunningId copies the rows of one run from a cursor into new LocationUploadBean objects.
 * Each shared statement is released and each cursor closed in a finally block, so failures do not
 * leave them held.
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

import com.almebex.sport.db.bean.LocationUploadBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationUploadDaoImpl implements LocationUploadDao {
    // Database shared by every adapter and statement here and used for all transaction calls.
    private final RoomDatabase __db;

    // Binds all fifteen bean fields to a single compiled INSERT OR REPLACE, reused on each insert.
    private final EntityInsertionAdapter<LocationUploadBean> __insertionAdapterOfLocationUploadBean;

    private final EntityDeletionOrUpdateAdapter<LocationUploadBean> __deletionAdapterOfLocationUploadBean;

    private final EntityDeletionOrUpdateAdapter<LocationUploadBean> __updateAdapterOfLocationUploadBean;

    // Reusable compiled DELETE with one timestamp parameter. Callers must acquire it, bind it, and
    // release it when done.
    private final SharedSQLiteStatement __preparedStmtOfDeleteBeforeTimeStamp;

    // Reusable compiled statement that empties the whole table; it is acquired and released on
    // each deleteAll call.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public LocationUploadDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocationUploadBean = new EntityInsertionAdapter<LocationUploadBean>(__db) {
            @Override
            public String createQuery() {
                // Bind positions below follow this column list. nullif(?, 0) turns a p_key of 0
                // into NULL, so 0 means the bean carries no key and the table's handling of a NULL
                // key decides the stored value. A non-zero key is kept and, through OR REPLACE,
                // overwrites any conflicting row.
                return "INSERT OR REPLACE INTO `location_upload_position` (`running_id`,`time_stamp`,`lat`,`lng`,`race_time`,`race_distance`,`locationType`,`accuracy`,`speed`,`index`,`is_fly_position`,`p_key`,`total_distance`,`total_steps`,`total_times`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationUploadBean value) {
                // A null running id goes in as SQL NULL; bindString only ever receives a non-null
                // value.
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
                // Stored as 1 for true and 0 for false, matching the != 0 test used when reading
                // rows back.
                _tmp = value.isFlyPosition() ? 1 : 0;
                stmt.bindLong(11, _tmp);
                // This is the value nullif checks: a key of 0 is stored as NULL, and a key of 42
                // is stored as 42.
                stmt.bindLong(12, value.getKey());
                stmt.bindLong(13, value.getTotalDistance());
                stmt.bindLong(14, value.getTotalStep());
                stmt.bindLong(15, value.getTotalTime());
            }
        };
        this.__deletionAdapterOfLocationUploadBean = new EntityDeletionOrUpdateAdapter<LocationUploadBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `location_upload_position` WHERE `p_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationUploadBean value) {
                stmt.bindLong(1, value.getKey());
            }
        };
        this.__updateAdapterOfLocationUploadBean = new EntityDeletionOrUpdateAdapter<LocationUploadBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `location_upload_position` SET `running_id` = ?,`time_stamp` = ?,`lat` = ?,`lng` = ?,`race_time` = ?,`race_distance` = ?,`locationType` = ?,`accuracy` = ?,`speed` = ?,`index` = ?,`is_fly_position` = ?,`p_key` = ?,`total_distance` = ?,`total_steps` = ?,`total_times` = ? WHERE `p_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocationUploadBean value) {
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
        this.__preparedStmtOfDeleteBeforeTimeStamp = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM location_upload_position WHERE time_stamp < ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM location_upload_position";
                return _query;
            }
        };
    }

    @Override
    public void insert(LocationUploadBean location) {
        // Room's check that this blocking call is not made from within a coroutine-based
        // transaction; it fails before the transaction starts.
        __db.assertNotSuspendingTransaction();
        // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back, so a failed insert leaves no partial row.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocationUploadBean.insert(location);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteBeforeTimeStamp(long timeStamp) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is taken before binding and returned in finally, so the next call
        // can reuse the same compiled SQL.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBeforeTimeStamp.acquire();
        int _argIndex = 1;
        // Binds the cutoff before the transaction opens. With rows at 100, 200 and 300 and a
        // cutoff of 200, only the row at 100 is removed and 1 is returned.
        _stmt.bindLong(_argIndex, timeStamp);
        __db.beginTransaction();
        try {
            // executeUpdateDelete reports the number of rows removed, which is the method's
            // result; it is 0 when nothing is older than the cutoff.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ending the transaction comes before release, so the statement is handed back only
            // after the commit or rollback is done.
            __db.endTransaction();
            __preparedStmtOfDeleteBeforeTimeStamp.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired outside the transaction and released in finally after it ends, so the statement
        // is returned even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Clears the table for every run; the row count is not returned.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<LocationUploadBean> findByRunningId(String id) {
        final String _sql = "SELECT * FROM location_upload_position  WHERE running_id = ?";
        // Pooled query object with one argument slot; release in finally puts it back into the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL; because running_id = NULL never matches in SQL, this returns
        // an empty list.
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // false means the cursor is not copied before use; null means no cancellation signal is
        // given.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is resolved by name once, before the loop. A missing column makes
            // getColumnIndexOrThrow throw, so a schema mismatch surfaces immediately instead of
            // filling beans with wrong data.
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
            // Capacity comes from the row count. If no rows match, the empty list is returned,
            // never null.
            final List<LocationUploadBean> _result = new ArrayList<LocationUploadBean>(_cursor.getCount());
            // One new bean per row, filled field by field through its setters; the list keeps the
            // cursor's row order.
            while (_cursor.moveToNext()) {
                final LocationUploadBean _item;
                _item = new LocationUploadBean();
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
                // Any non-zero stored value gives true, so a stored 1 reads back as true and a
                // stored 0 as false.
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
            // The cursor is closed first and the pooled query released second, on success and on
            // exception alike.
            _cursor.close();
            _statement.release();
        }
    }
}
