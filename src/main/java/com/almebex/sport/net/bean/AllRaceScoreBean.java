/*
 * Pairs a count with a list of per-row score records whose values are all kept as strings, so
 * callers parse any numbers themselves.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class AllRaceScoreBean {

    public int count;
    public List<Unit> detail;

    /**
     * Unit is a non-static inner class, so creating an instance directly needs an enclosing
     * AllRaceScoreBean.
     */
    public class Unit{

        public String allPlace;
        public String courseDicName;
        public String courseGradesName;
        public String coursePlace;
        public String finishDistance;
        public String frontUserId;
        public String invalidCount;
        public String invalidDistance;
        public String minMileage;
        public String raceCount;
        public String residueDistance;
        public String score;
        public String standardDistance;
        public String term;
    }
}
