/*
 * Declares Room access to the location_upload_position table: list one run's points, insert or
 * replace a point, clear the table, or delete rows older than a timestamp.
 */
package com.almebex.sport.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.almebex.sport.db.bean.LocationUploadBean;

import java.util.List;

@Dao
public interface LocationUploadDao {
    /**
     * There is no ORDER BY, so row order is whatever SQLite returns.
     */
    @Query("SELECT * FROM location_upload_position  WHERE running_id = :running_id")
    List<LocationUploadBean> findByRunningId(String running_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocationUploadBean location);

    @Query("DELETE FROM location_upload_position")
    void deleteAll();

    /**
     * Returns how many rows were deleted; the comparison is strict, so rows at exactly timeStamp
     * stay.
     */
    @Query("DELETE FROM location_upload_position WHERE time_stamp < :timeStamp")
    int deleteBeforeTimeStamp(long timeStamp);
}
