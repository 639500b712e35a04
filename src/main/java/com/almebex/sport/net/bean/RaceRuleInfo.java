/*
 * Carries six String values for speed limits and mileage minimums, with separate male and female
 * fields for both the minimum and the total minimum mileage. The accessors only store and return
 * these values. The class is Serializable, so instances can be written with standard Java
 * serialization.
 */
package com.almebex.sport.net.bean;

import java.io.Serializable;

/**
 *          规则选取中参评规则坐标等信息
 */
public class RaceRuleInfo implements Serializable{

    /**
     * Limits are text, so comparing them with a measured speed or distance means parsing them
     * first; a null or non-numeric value is not rejected here.
     */
    private String maxSpeed;
    private String minMileageFemale;
    private String minMileageMale;
    private String minSpeed;
    private String totalMinMileageFemale;
    private String totalMinMileageMale;

    /**
     * The explicit empty constructor leaves all six fields null.
     */
    public RaceRuleInfo() {
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public String getMinMileageFemale() {
        return minMileageFemale;
    }

    public String getMinMileageMale() {
        return minMileageMale;
    }

    public String getMinSpeed() {
        return minSpeed;
    }

    public String getTotalMinMileageFemale() {
        return totalMinMileageFemale;
    }

    public String getTotalMinMileageMale() {
        return totalMinMileageMale;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setMinMileageFemale(String minMileageFemale) {
        this.minMileageFemale = minMileageFemale;
    }

    public void setMinMileageMale(String minMileageMale) {
        this.minMileageMale = minMileageMale;
    }

    public void setMinSpeed(String minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setTotalMinMileageFemale(String totalMinMileageFemale) {
        this.totalMinMileageFemale = totalMinMileageFemale;
    }

    public void setTotalMinMileageMale(String totalMinMileageMale) {
        this.totalMinMileageMale = totalMinMileageMale;
    }
}
