/*
 * Stores and reads single-run records in the running_record table through a RoomDatabase,
 * implementing RunningRecordDao. The constructor builds three reusable statements: an insert
 * adapter, an update adapter keyed on running_id, and a shared DELETE. Each write method runs
 * assertNotSuspendingTransaction, then wraps its statement in a transaction that is ended in
 * finally, so an exception skips setTransactionSuccessful and the change rolls back. The lookup
 * builds a fresh two-argument query and reads at most the first matching row into a
 * RunningRecordBean. It closes the cursor and releases the query in finally, whether or not a row
 * was found.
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

import com.almebex.sport.db.bean.RunningRecordBean;

public final class RunningRecordDaoImpl implements RunningRecordDao {
    /**
     * The database that the adapters and the shared statement are bound to, and the source of
     * every transaction begun here.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every insert call. Because it uses INSERT OR
     * REPLACE, inserting a bean whose running_id already exists replaces that row instead of
     * failing on the primary key.
     */
    private final EntityInsertionAdapter<RunningRecordBean> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<RunningRecordBean> updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    public RunningRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<RunningRecordBean>(database) {
            @Override
            public String createQuery() {
                // The seven placeholders are filled by position in bind below, so the column order
                // here and the bind indexes 1 to 7 must change together.
                return "INSERT OR REPLACE INTO `running_record` (`running_id`,`user_id`,`start_time`,`distance`,`steps`,`times`,`speed`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RunningRecordBean value) {
                // bindString is only given non-null values, so a null id or user id is written as
                // SQL NULL instead.
                if (value.getRunningID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRunningID());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                // Distance and steps are int fields widened to long, and speed is a float widened
                // to double for binding.
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getDistance());
                stmt.bindLong(5, value.getSteps());
                stmt.bindLong(6, value.getTimes());
                stmt.bindDouble(7, value.getSpeed());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<RunningRecordBean>(database) {
            @Override
            public String createQuery() {
                // Placeholder 8 in the WHERE clause receives the bean's own running_id, the same
                // value as placeholder 1. The row with that id is therefore rewritten in place,
                // and a bean whose id matches no row changes nothing.
                return "UPDATE OR REPLACE `running_record` SET `running_id` = ?,`user_id` = ?,`start_time` = ?,`distance` = ?,`steps` = ?,`times` = ?,`speed` = ? WHERE `running_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RunningRecordBean value) {
                if (value.getRunningID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getRunningID());
                }
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserId());
                }
                stmt.bindLong(3, value.getStartTime());
                stmt.bindLong(4, value.getDistance());
                stmt.bindLong(5, value.getSteps());
                stmt.bindLong(6, value.getTimes());
                stmt.bindDouble(7, value.getSpeed());
                // This binds the WHERE key; a null id binds NULL, which never equals any stored
                // running_id, so nothing is updated.
                if (value.getRunningID() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getRunningID());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM running_record";
            }
        };
    }

    @Override
    public int update(RunningRecordBean bean) {
        // This is Room's guard against running this blocking call while a suspending transaction
        // is active on the database.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows changed, for example 1 when a record with that
            // running_id exists and 0 when none does.
            int result = this.updateAdapter.handle(bean);
            // Marking success before endTransaction commits the write; if handle throws, this line
            // is skipped and endTransaction rolls back.
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(RunningRecordBean bean) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(bean);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The compiled statement is acquired before the transaction and released in finally, after
        // endTransaction, so SharedSQLiteStatement can hand it out again on the next call.
        SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The DELETE has no WHERE clause, so it removes every run for every user; the
            // affected-row count is discarded.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(stmt);
        }
    }

    @Override
    public RunningRecordBean findByRunningIdAndUserId(String runningId, String userId) {
        // Both comparisons use =, so a null runningId or userId bound as NULL matches no row in
        // SQL, and the method then returns null.
        String _sql = "SELECT * FROM running_record WHERE running_id=? AND user_id =?";
        // The query object is taken with room for two arguments and must be released, which the
        // finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        if (runningId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, runningId);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        this.database.assertNotSuspendingTransaction();
        RunningRecordBean _result = null;
        // The cursor is used as returned, without a copy and without a cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are resolved by name once, before any row is read; a missing column
            // throws here rather than returning a partial bean.
            int _cursorIndexOfRunningID = CursorUtil.getColumnIndexOrThrow(_cursor, "running_id");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_time");
            int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
            int _cursorIndexOfSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "steps");
            int _cursorIndexOfTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "times");
            int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
            // Only the first row is read. Since running_id is the table's primary key, at most one
            // row can satisfy both conditions anyway.
            if (_cursor.moveToFirst()) {
                _result = new RunningRecordBean();
                _result.setRunningID(_cursor.getString(_cursorIndexOfRunningID));
                _result.setUserId(_cursor.getString(_cursorIndexOfUserId));
                _result.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
                // The getters here match the bean's field types: int for distance and steps, long
                // for times, and float for speed.
                _result.setDistance(_cursor.getInt(_cursorIndexOfDistance));
                _result.setSteps(_cursor.getInt(_cursorIndexOfSteps));
                _result.setTimes(_cursor.getLong(_cursorIndexOfTimes));
                _result.setSpeed(_cursor.getFloat(_cursorIndexOfSpeed));
            }
            // The result stays null when the cursor is empty.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
