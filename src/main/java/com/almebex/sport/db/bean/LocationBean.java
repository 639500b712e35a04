package com.almebex.sport.db.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.amap.api.maps.model.LatLng;

/**
 * 定位信息
 */
@Entity(tableName = "location_position")
public class LocationBean {

    @ColumnInfo(name = "lat")
    private double lat; //纬度

    @ColumnInfo(name = "lng")
    private double lng; //经度

    /**
     * This per-run distance is a double, while the total distance further down is an int column.
     */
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
     * Room stores this boolean as an integer 0 or 1.
     */
    @ColumnInfo(name = "is_fly_position")
    private boolean isFlyPosition = false;

    @ColumnInfo(name = "total_distance")
    private int totalDistance; //总的距离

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
     * index is an SQL keyword, so hand-written queries must quote this column.
     */
    @ColumnInfo(name = "index")
    private int index = 0;

    /**
     * Room assigns the key on insert while it is left at 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "p_key")
    private int key = 0;

    /**
     * A null argument yields a default bean, with a null runningID and zero numbers, rather than
     * an exception. Otherwise all fourteen data fields are copied and key is left at 0. Inserting
     * the copy therefore creates a new row with its own key instead of replacing the source row.
     */
    public static LocationBean clone(LocationBean lb) {
        if(lb == null) return new LocationBean();
        LocationBean location = new LocationBean();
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
     * A new LatLng is built on each call, with latitude first and longitude second.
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
