/*
 * Holds a count and a list of rows in which only pointPercent is an int; the other values are
 * strings.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class GrowUpBean {

    public int count;
    public List<Unit> detail;

    public class Unit{

        public String finishPoint;
        public String frontUserId;
        public String frontUserPointId;
        public int pointPercent;
        public String standardPoint;
        public String termYear;
    }
}
