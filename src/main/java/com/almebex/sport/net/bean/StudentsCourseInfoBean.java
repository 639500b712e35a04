/*
 * Holds one page of student entries: four public int paging counters and a list of Detail records.
 * Each public String field in a Detail, sex and sexName included, is set on its own and none is
 * derived from another.
 */
package com.almebex.sport.net.bean;

import java.util.List;

/**
 * 年级下跑步小朋友的信息列表
 */
public class StudentsCourseInfoBean {

    public int currentPageIndex;
    public int totalCount;
    public int pageSize;
    public int totalPageCount;
    public List<Detail> detail;

    /**
     * Detail is static, so entries can be created without an outer instance. The detail list is
     * null until assigned.
     */
    public static class Detail {

        public String gradesName;
        public String birthday;
        public String empNo;
        public String frontUserId;
        public String sex;
        public String schoolNo;
        public String gradesNo;
        public String sexName;
        public String realName;
        public String studentShortDescription;
        public String schoolName;
    }
}
