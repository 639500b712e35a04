/*
 * Static shortcuts that fetch each DAO from the shared RunningDatabase instance on every call, so
 * callers need no database reference. If getInstance returns null, each method throws a
 * NullPointerException.
 */
package com.almebex.sport.db;

public class RunningDaos {
    public static FlyingGpsDao flyingGpsDao(){
        return RunningDatabase.getInstance().getFlyingGpsDao();
    }
    public static LocationDao locationDao(){
        return RunningDatabase.getInstance().getLocationDao();
    }
    public static LocationUploadDao locationUploadDao(){
        return RunningDatabase.getInstance().getLocationUploadDao();
    }
    public static RunningRecordDao runningRecordDao(){
        return RunningDatabase.getInstance().getRunningRecordDao();
    }
}
