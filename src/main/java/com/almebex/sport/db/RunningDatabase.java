/*
 * Declares the Room database with four entity tables at schema version 1, plus a getter for each
 * table's DAO. getInstance builds at most one database per name and caches it in a static map. The
 * key is the value DatabaseNames.DATABASE_NAME holds at call time, and later calls return the
 * cached object.
 */
package com.almebex.sport.db;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.almebex.sport.BlSportApplication;
import com.almebex.sport.db.bean.FlyingGPSBean;
import com.almebex.sport.db.bean.LocationBean;
import com.almebex.sport.db.bean.LocationUploadBean;
import com.almebex.sport.db.bean.RunningRecordBean;

import java.util.HashMap;
import java.util.Map;

@Database(entities = {RunningRecordBean.class, LocationBean.class, LocationUploadBean.class, FlyingGPSBean.class}, version = 1,exportSchema = false)
public abstract class RunningDatabase extends RoomDatabase {
    // Opened databases, keyed by database name
    private static Map<String, RunningDatabase> instances = new HashMap<>();
    public abstract LocationUploadDao getLocationUploadDao();
    public abstract RunningRecordDao getRunningRecordDao();
    public abstract FlyingGpsDao getFlyingGpsDao();
    public abstract LocationDao getLocationDao();


    // Static synchronized, so concurrent first calls cannot build two databases for the same name.
    public static synchronized RunningDatabase getInstance() {
        String instanceKey = DatabaseNames.DATABASE_NAME;
        if(instances.containsKey(instanceKey)) {
            return instances.get(instanceKey);
        }else {
            try {
                synchronized(RunningDatabase.class) {
                    // allowMainThreadQueries lets the DAOs run synchronously on the UI thread.
                    // BlSportApplication.context must already be set, because the builder uses it.
                    RunningDatabase instance = Room
                            .databaseBuilder(BlSportApplication.context, RunningDatabase.class, instanceKey)
                            .allowMainThreadQueries()
                            .build();
                    instances.put(instanceKey, instance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If building threw, nothing was stored under the key, so this returns null.
            return instances.get(instanceKey);
        }
    }
}
