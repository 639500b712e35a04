/*
 * Holds one page of run records: four int paging counters and a list of Unit entries, all in
 * public fields that are set directly with no accessors or checks.
 */
package com.almebex.sport.net.bean;

import java.util.List;

/**
 * 赋分历史
 */
public class ScoreRaceBean {

    public int currentPageIndex;
    public int totalCount;
    public int pageSize;
    public int totalPageCount;
    public List<Unit> detail;

    /**
     * Unit is a non-static inner class, so each instance needs an enclosing ScoreRaceBean. isValid
     * is an int and isValidName is a separate string that is not derived from it.
     */
    public class Unit {
        public String totalTime;
        public String raceRecordId;
        public String startTime;
        public int isValid;
        public String totalDistance;
        public String validMsg;
        public String totalStep;
        public String isValidName;
        public String term;
        public String endTime;
        public String frontUserId;
        public String averageSpeed;
    }
}
