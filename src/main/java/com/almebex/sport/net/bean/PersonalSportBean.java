/*
 * Holds one user's sport summary as fourteen String fields, each with a matching getter and setter
 * that stores or returns the value unchanged. Nothing here computes or validates anything. A field
 * a caller never sets stays null, and values such as distances, counts or a score come as text
 * that the reader must parse before doing arithmetic.
 */
package com.almebex.sport.net.bean;

/**
 *     个人运动信息
 */
public class  PersonalSportBean{
    /**
     * No constructor is declared, so the implicit no-argument one leaves every field null until a
     * setter runs.
     */
    private String frontUserId;
    private String allPlace;
    /**
     * The distance fields are stored independently: setting one never updates another, and none is
     * checked against the others.
     */
    private String standardDistance;
    private String term;
    private String finishDistance;
    private String invalidDistance;
    private String residueDistance;
    private String invalidCount;
    private String score;
    private String coursePlace;
    private String raceCount;
    private String courseGradesName;
    private String minMileage;
    private String courseDicName;

    /**
     * Getters return the stored reference as is, so a null or empty string reaches the caller
     * unchanged.
     */
    public String getAllPlace() {
        return allPlace;
    }

    public String getCourseDicName() {
        return courseDicName;
    }

    public String getCourseGradesName() {
        return courseGradesName;
    }

    public String getCoursePlace() {
        return coursePlace;
    }

    public String getFinishDistance() {
        return finishDistance;
    }

    public String getFrontUserId() {
        return frontUserId;
    }

    public String getInvalidCount() {
        return invalidCount;
    }

    public String getInvalidDistance() {
        return invalidDistance;
    }

    public String getMinMileage() {
        return minMileage;
    }

    public String getRaceCount() {
        return raceCount;
    }

    public String getResidueDistance() {
        return residueDistance;
    }

    public String getScore() {
        return score;
    }

    public String getStandardDistance() {
        return standardDistance;
    }

    public String getTerm() {
        return term;
    }

    /**
     * Setters accept any string, null included, and overwrite the previous value without checks,
     * so the order of setter calls does not matter.
     */
    public void setAllPlace(String allPlace) {
        this.allPlace = allPlace;
    }

    public void setCourseDicName(String courseDicName) {
        this.courseDicName = courseDicName;
    }

    public void setCourseGradesName(String courseGradesName) {
        this.courseGradesName = courseGradesName;
    }

    public void setCoursePlace(String coursePlace) {
        this.coursePlace = coursePlace;
    }

    public void setFinishDistance(String finishDistance) {
        this.finishDistance = finishDistance;
    }

    public void setFrontUserId(String frontUserId) {
        this.frontUserId = frontUserId;
    }

    public void setInvalidCount(String invalidCount) {
        this.invalidCount = invalidCount;
    }

    public void setInvalidDistance(String invalidDistance) {
        this.invalidDistance = invalidDistance;
    }

    public void setMinMileage(String minMileage) {
        this.minMileage = minMileage;
    }

    public void setRaceCount(String raceCount) {
        this.raceCount = raceCount;
    }

    public void setResidueDistance(String residueDistance) {
        this.residueDistance = residueDistance;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStandardDistance(String standardDistance) {
        this.standardDistance = standardDistance;
    }

    public void setTerm(String term) {
        this.term = term;
    }

}
