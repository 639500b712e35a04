/*
 * Serializable data holder for one fence record: string fields describing it plus a detail list,
 * each with a plain getter and setter. Java serialization of an instance also writes the detail
 * list, so the list object and its elements must be serializable at runtime or writing fails with
 * NotSerializableException.
 */
package com.almebex.sport.net.bean;

import java.io.Serializable;
import java.util.List;

public class FenceList implements Serializable {

    private String createTime;
    private String creater;
    private String electricFenceId;
    private String fenceName;
    private String isPublish;
    private String isPublishName;
    /**
     * markCount is a string, so callers must parse it before doing arithmetic; it is not derived
     * from detail and can disagree with that list's size.
     */
    private String markCount;
    private String publishTime;
    private List<Detail> detail;

    public String getCreateTime() {
        return createTime;
    }

    public String getCreater() {
        return creater;
    }

    public String getElectricFenceId() {
        return electricFenceId;
    }

    public String getFenceName() {
        return fenceName;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public String getIsPublishName() {
        return isPublishName;
    }

    public String getMarkCount() {
        return markCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until setDetail is called.
     */
    public List<Detail> getDetail() {
        return detail;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreater(String creater) {
        this.creater = creater;
    }

    public void setElectricFenceId(String electricFenceId) {
        this.electricFenceId = electricFenceId;
    }

    public void setFenceName(String fenceName) {
        this.fenceName = fenceName;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setIsPublishName(String isPublishName) {
        this.isPublishName = isPublishName;
    }

    public void setMarkCount(String markCount) {
        this.markCount = markCount;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setDetail(List<Detail> detail) {
        this.detail = detail;
    }
}
