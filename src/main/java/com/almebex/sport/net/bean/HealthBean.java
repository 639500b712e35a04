/*
 * Two-level data holder: the top list has Health rows, each with its own detail list of Unit rows,
 * so reading one result means walking HealthBean.detail and then Health.detail. Both nested
 * classes are non-static inner classes.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class HealthBean {

    public int count;
    public List<Health> detail;

    public class Health{

        public String courseDicName;
        public String courseGradesName;
        public String frontUserId;
        public String healthTestId;
        public String term;
        public String totalScore;
        public String totalScoreLevel;
        public List<Unit> detail;
    }

    public class Unit{

        public String eventId;
        public String eventName;
        public String eventScore;
        public String eventScoreLevel;
        public String eventValue;
    }
}
