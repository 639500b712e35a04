/*
 * Declares the three operations on the fly_gps_position table: insert or replace one row, read
 * every row, and delete every row.
 */
package com.almebex.sport.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.almebex.sport.db.bean.FlyingGPSBean;

import java.util.List;

@Dao
public interface FlyingGpsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FlyingGPSBean bean);

    @Query("SELECT * FROM fly_gps_position")
    List<FlyingGPSBean> getAll();

    @Query("DELETE FROM fly_gps_position")
    void deleteAll();
}
