/*
 * Aggregates the data for one signed-in user: app config flags, student, teacher and general user
 * records, and a menu tree. All nested types are static, so each can be created on its own, unlike
 * the inner Unit classes of the other beans.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class PersonalInfoBean {

    public AppConfigInfoBean appConfigInfo;
    public StudentInfoBean studentInfo;
    public TeacherInfoBean teacherInfo;
    public FrontUserInfoBean frontUserInfo;
    /**
     * Each menu entry holds its own children list, giving a two-level tree; nothing here
     * initializes either list, so both start as null.
     */
    public List<FrontMenuListBean> frontMenuList;


    public static class AppConfigInfoBean {

        /**
         * These flags are ints, so an unset value reads as 0.
         */
        public int isOpenRace;
        public int loginValidate;
    }

    /**
     * studentInfo and teacherInfo are separate fields; nothing in this class forces just one of
     * them to be set.
     */
    public static class StudentInfoBean {

        public String frontUserId;
        public String schoolNo;
        public String schoolName;
        public String empNo;
        public String realName;
        public String sex;
        public String sexName;
        public String birthday;
        public String gradesNo;
        public String gradesName;
        public String studentShortDescription;
    }

    public static class TeacherInfoBean {

        public String frontUserId;
        public String schoolName;
        public String realName;
        public String sex;
        public String sexName;
        public String birthday;
        public String empNo;
    }

    public static class FrontUserInfoBean {

        public String frontUserId;
        public String userName;
        public String realName;
        public String shortInfo;
        public String empNo;
        public String empType;
        public String isValidate;
        public String isOfficial;
        public String birthday;
        public String sex;
        public String sexName;
    }

    public static class FrontMenuListBean {

        public String component;
        public String icon;
        public String name;
        public String path;
        public String title;
        public List<ChildrenBean> children;
    }

    public static class ChildrenBean {

        public String frontMenuId;
        /**
         * isSelect is a string, not a boolean, so callers compare its text.
         */
        public String isSelect;
        public String name;
        public String path;
        public String title;
    }
}
