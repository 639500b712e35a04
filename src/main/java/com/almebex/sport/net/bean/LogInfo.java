/*
 * Snapshot of a location fix and running statistics, mostly as strings, that can be copied with
 * Clone and rendered as multi-line log text by toString.
 */
package com.almebex.sport.net.bean;

import java.io.Serializable;

public class LogInfo implements Serializable {
    //定位成功或失败
    public int locationStatus;
    public String locationType;
    public String lat;
    public String lng;
    public String accuracy;
    public String errorCode;
    public String errorMsg;
    public String errorDetail;
    public String locationProvide;

    //总点，飞点，有效点，多线点，上传点
    public String runTotalPCounts;
    /**
     * These indexes and counts are strings, so toString prints null for any that were never set.
     */
    public String runFlyPIndex;
    public String runVailPIndex;
    public String updatePolylineCounts;
    public String uploadCounts;

    public String speed;
    public String totalSteps;
    public String totalTime;
    public String totalDistance;
    public String mapDis;
    public String utilsDis;

    /**
     * Copies each field one by one into a new object; since the fields are ints and immutable
     * strings, later changes to either object do not affect the other. A null src throws
     * NullPointerException.
     */
    public static LogInfo Clone(LogInfo src) {
        LogInfo dst = new LogInfo();
        dst.locationStatus = src.locationStatus;
        dst.locationType = src.locationType;
        dst.lat = src.lat;
        dst.lng = src.lng;
        dst.accuracy = src.accuracy;
        dst.errorCode = src.errorCode;
        dst.errorMsg = src.errorMsg;
        dst.errorDetail = src.errorDetail;
        dst.locationProvide = src.locationProvide;
        dst.runTotalPCounts = src.runTotalPCounts;
        dst.runFlyPIndex = src.runFlyPIndex;
        dst.runVailPIndex = src.runVailPIndex;
        dst.updatePolylineCounts = src.updatePolylineCounts;
        dst.uploadCounts = src.uploadCounts;
        dst.speed = src.speed;
        dst.totalSteps = src.totalSteps;
        dst.totalTime = src.totalTime;
        dst.totalDistance = src.totalDistance;
        dst.mapDis = src.mapDis;
        dst.utilsDis = src.utilsDis;
        return dst;
    }

    /**
     * Status 1 prints success and any other value prints failure. Status 2 then appends the error
     * code and message, while every other status, 1 included, appends locationProvide. lat, lng,
     * accuracy, mapDis and utilsDis are not printed.
     */
    @Override
    public String toString() {
        return "定位" + (this.locationStatus == 1 ? "成功" : "失败")
                + (this.locationStatus == 2 ? (" code =" + this.errorCode + " msg =" + this.errorMsg) : this.locationProvide)
                + "\n总 =" + runTotalPCounts + " ,有效=" + runVailPIndex + " ,fly =" + runFlyPIndex + " polyline =" + updatePolylineCounts + " upload=" + uploadCounts
                + "\n距离 =" + totalDistance + " ,时间=" + totalTime + " ,步数 =" + totalSteps + " speed =" + this.speed
                + "\n";
    }
}
