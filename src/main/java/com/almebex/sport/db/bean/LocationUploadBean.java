/*
 * Room entity for the location_upload_position table, with the same columns and types as
 * LocationBean but kept in a separate table. clone converts a LocationBean into this type field by
 * field, leaving the key unset. Rows copied here therefore get keys of their own, independent of
 * the source table. Apart from that conversion and getLatlng, the class holds only getters and
 * setters.
 */
package com.almebex.sport.db.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amap.api.maps.model.LatLng;

/**
 * 定位信息
 */
@Entity(tableName = "location_upload_position")
public class LocationUploadBean {

    @ColumnInfo(name = "lat")
    private double lat; //纬度

    @ColumnInfo(name = "lng")
    private double lng; //经度

    @ColumnInfo(name = "race_distance")
    private double raceDistance; //当次跑步距离

    @ColumnInfo(name = "accuracy")
    private float accuracy;   //精度

    @ColumnInfo(name = "speed")
    private int speed;  //速度

    @ColumnInfo(name = "time_stamp")
    private long timeStamp; //时间戳

    @ColumnInfo(name = "race_time")
    private long raceTime; //跑步了多久

    /**
     * Stored by Room as an integer 0 or 1.
     */
    @ColumnInfo(name = "is_fly_position")
    private boolean isFlyPosition = false;

    @ColumnInfo(name = "total_distance")
    private int totalDistance; //总的距离

    /**
     * This is a NOT NULL column. A bean built by the constructor, or by clone with a null
     * argument, has a null id and cannot be inserted until setRunningID is called.
     */
    @ColumnInfo(name = "running_id")
    @NonNull
    private String runningID; //跑步的id

    @ColumnInfo(name = "total_steps")
    private int totalStep;  //总的步数

    @ColumnInfo(name = "total_times")
    private int totalTime; //总的时间

    @ColumnInfo(name = "locationType")
    private int locationType; //定位类型

    /**
     * index is an SQL keyword and must be quoted in hand-written queries on this table.
     */
    @ColumnInfo(name = "index")
    private int index = 0;

    /**
     * Left at 0, the key is assigned by SQLite on insert. It is never taken from the LocationBean
     * being converted.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "p_key")
    private int key = 0;

    /**
     * The source is a LocationBean, not another upload bean. A null source returns an empty upload
     * bean. Otherwise the same fourteen data fields are copied, so a change to the column set of
     * either class has to be mirrored in both clone methods.
     */
    public static LocationUploadBean clone(LocationBean lb) {
        if(lb == null) return new LocationUploadBean();
        LocationUploadBean location = new LocationUploadBean();
        location.setRaceTime(lb.getRaceTime());
        location.setTimeStamp(lb.getTimeStamp());
        location.setLocationType(lb.getLocationType());
        location.setLng(lb.getLng());
        location.setLat(lb.getLat());
        location.setIndex(lb.getIndex());
        location.setFlyPosition(lb.isFlyPosition());
        location.setRunningID(lb.getRunningID());
        location.setAccuracy(lb.getAccuracy());
        location.setRaceDistance(lb.getRaceDistance());
        location.setSpeed(lb.getSpeed());
        location.setTotalDistance(lb.getTotalDistance());
        location.setTotalStep(lb.getTotalStep());
        location.setTotalTime(lb.getTotalTime());
        return location;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public int getIndex() {
        return index;
    }

    public int getKey() {
        return key;
    }

    public double getLat() {
        return lat;
    }

    /**
     * A new LatLng is built from the stored values on each call, in latitude, longitude order.
     */
    public LatLng getLatlng() {
        return new LatLng(lat, lng);
    }

    public double getLng() {
        return lng;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getRaceDistance() {
        return raceDistance;
    }

    public long getRaceTime() {
        return raceTime;
    }

    @NonNull
    public String getRunningID() {
        return runningID;
    }

    public int getSpeed() {
        return speed;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTotalDistance() {
        return totalDistance;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public boolean isFlyPosition() {
        return isFlyPosition;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setFlyPosition(boolean flyPosition) {
        isFlyPosition = flyPosition;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setRaceDistance(double raceDistance) {
        this.raceDistance = raceDistance;
    }

    public void setRaceTime(long raceTime) {
        this.raceTime = raceTime;
    }

    public void setRunningID(@NonNull String runningID) {
        this.runningID = runningID;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTotalDistance(int totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

}
