/*
 * Holds an int count and a list of public-field Detail course entries; nothing ties count to the
 * size of the list.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class TeacherCourseInfoBean {

    public int count;

    public List<Detail> detail;

    public static class Detail {
        public String courseDicName;
        public String courseShortDescription;
        public String courseGradesName;
        public String courseId;
        public String courseNo;
        public String week;
    }
}
