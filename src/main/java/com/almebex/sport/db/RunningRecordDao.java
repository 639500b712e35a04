/*
 * Declares Room access to the running_record table: find one record by run and user, insert or
 * replace a record, update a record, and clear the table.
 */
package com.almebex.sport.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.almebex.sport.db.bean.RunningRecordBean;

@Dao
public interface RunningRecordDao {
    /**
     * The token argument is compared with user_id; when no row matches, Room returns null.
     */
    @Query("SELECT * FROM running_record WHERE running_id=:runningId AND user_id =:token")
    RunningRecordBean findByRunningIdAndUserId(String runningId, String token);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RunningRecordBean record);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(RunningRecordBean record);

    @Query("DELETE FROM running_record")
    void deleteAll();
}
