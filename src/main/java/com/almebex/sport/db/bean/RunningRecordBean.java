/*
 * Room entity for the running_record table, with one row per run keyed by its string running_id.
 * It is the type RunningRecordDaoImpl binds in its insert and update statements and fills from
 * query cursors.
 */
package com.almebex.sport.db.bean;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 *  跑步记录，单次跑步
 */
@Entity(tableName = "running_record")
public class RunningRecordBean {

    @PrimaryKey
    @ColumnInfo(name = "running_id")
    @NonNull
    private String runningID;  // 跑步ID 唯一标识

    /**
     * The user id may be null; the DAO binds it as NULL in that case, and a lookup by a null user
     * id finds no row.
     */
    @ColumnInfo(name = "user_id")
    private String userId;

    @ColumnInfo(name = "start_time")
    private long startTime; //跑步开始的时间点

    @ColumnInfo(name = "distance")
    private int distance; //该次跑步的距离

    @ColumnInfo(name = "steps")
    private int steps;  //步数

    @ColumnInfo(name = "times")
    private long times; //耗时多久

    /**
     * Speed is kept as a float; the DAO binds it as a double and reads it back with getFloat.
     */
    @ColumnInfo(name = "speed")
    private float speed; //配速

    public int getDistance() {
        return distance;
    }

    @NonNull
    public String getRunningID() {
        return runningID;
    }

    public float getSpeed() {
        return speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getSteps() {
        return steps;
    }

    public long getTimes() {
        return times;
    }

    public String getUserId() {
        return userId;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setRunningID(@NonNull String runningID) {
        this.runningID = runningID;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
