package com.almebex.sport.db.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 *  飞行的参数
 */
@Entity(tableName = "fly_gps_position")
public class FlyingGPSBean {

    /**
     * With autoGenerate, Room treats the default 0 as unset on insert and lets SQLite assign the
     * key, so callers should leave it at 0 for new rows.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "p_key")
    private int key = 0;

    @ColumnInfo(name = "race_recordid")
    private String raceRecordId;  //比赛记录id

    @ColumnInfo(name = "race_time_stamp")
    private String raceTimestamp;  //比赛的时间戳

    /**
     * index is an SQL keyword, so any hand-written query that names this column has to quote it.
     */
    @ColumnInfo(name = "index")
    private int index = 0;

    @ColumnInfo(name = "before_timestamp")
    private String beforeTimestamp; //起始点时间戳

    /**
     * The coordinates and distances are kept as strings, so SQL comparisons or ORDER BY on these
     * columns are textual. For example, "10" sorts before "9".
     */
    @ColumnInfo(name = "now_longitude")
    private String nowLongitude;  //当前经度

    @ColumnInfo(name = "now_latitude")
    private String nowLatitude;   //当前纬度

    @ColumnInfo(name = "new_longitude")
    private String newLongitude;  //目标经度

    @ColumnInfo(name = "new_latitude")
    private String newLatitude;   //目标纬度

    @ColumnInfo(name = "now_distance")
    private String nowDistance;   //当前距离

    @ColumnInfo(name = "new_distance")
    private String newDistance;   //目标距离


    public String getBeforeTimestamp() {
        return beforeTimestamp;
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    public String getNewDistance() {
        return newDistance;
    }

    public String getNewLatitude() {
        return newLatitude;
    }

    public String getNewLongitude() {
        return newLongitude;
    }

    public String getNowDistance() {
        return nowDistance;
    }

    public String getNowLatitude() {
        return nowLatitude;
    }

    public String getNowLongitude() {
        return nowLongitude;
    }

    public String getRaceRecordId() {
        return raceRecordId;
    }

    public String getRaceTimestamp() {
        return raceTimestamp;
    }

    public void setBeforeTimestamp(String beforeTimestamp) {
        this.beforeTimestamp = beforeTimestamp;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setNewDistance(String newDistance) {
        this.newDistance = newDistance;
    }

    public void setNewLatitude(String newLatitude) {
        this.newLatitude = newLatitude;
    }

    public void setNewLongitude(String newLongitude) {
        this.newLongitude = newLongitude;
    }

    public void setNowDistance(String nowDistance) {
        this.nowDistance = nowDistance;
    }

    public void setNowLatitude(String nowLatitude) {
        this.nowLatitude = nowLatitude;
    }

    public void setNowLongitude(String nowLongitude) {
        this.nowLongitude = nowLongitude;
    }

    public void setRaceRecordId(String raceRecordId) {
        this.raceRecordId = raceRecordId;
    }

    public void setRaceTimestamp(String raceTimestamp) {
        this.raceTimestamp = raceTimestamp;
    }
}
