/*
 * Serializable pair of one RaceRuleInfo and a list of FenceList records; both are stored by
 * reference and must themselves be serializable for the whole object to serialize.
 */
package com.almebex.sport.net.bean;

import java.io.Serializable;
import java.util.List;

public class GeofenceBean implements Serializable {

    private RaceRuleInfo raceRuleInfo;
    private List<FenceList> fenceList;

    public RaceRuleInfo getRaceRuleInfo() {
        return raceRuleInfo;
    }

    public List<FenceList> getFenceList() {
        return fenceList;
    }

    public void setRaceRuleInfo(RaceRuleInfo raceRuleInfo) {
        this.raceRuleInfo = raceRuleInfo;
    }

    public void setFenceList(List<FenceList> fenceList) {
        this.fenceList = fenceList;
    }


}
