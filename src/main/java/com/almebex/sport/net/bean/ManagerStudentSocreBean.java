/*
 * Flat holder of one student's score summary, every field a string, with no logic.
 */
package com.almebex.sport.net.bean;

public class ManagerStudentSocreBean {

    public String allPlace;
    public String coursePlace;
    public String finishDistance;
    public String raceCount;
    public String residueDistance;
    public String score1;
    public String score2;
    public String score3;
}
