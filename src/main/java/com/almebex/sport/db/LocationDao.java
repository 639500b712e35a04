/*
 * Declares Room access to the location_position table: read one run's points in index order,
 * insert or replace a point, and clear the table.
 */
package com.almebex.sport.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.almebex.sport.db.bean.LocationBean;

import java.util.List;

@Dao
public interface LocationDao {
    /**
     * Results are sorted by index ascending, so callers get a run's points in their stored
     * sequence.
     */
    @Query("SELECT * FROM location_position  WHERE running_id = :running_id  order by `index` asc")
    List<LocationBean> findByRunningId(String running_id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocationBean location);

    @Query("DELETE FROM location_position")
    void deleteAll();
}
