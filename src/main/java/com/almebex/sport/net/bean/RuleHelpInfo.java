/*
 * Holds one article record with channel, course, publishing and top-placement data, and each of
 * its fifteen fields has a plain getter and setter. Ids and the isCourse value are int fields;
 * titles, text, names and the remaining status values are strings.
 */
package com.almebex.sport.net.bean;

public class RuleHelpInfo {
    /**
     * The int fields default to 0 rather than null when never set, so this class alone cannot tell
     * a 0 id apart from a missing one.
     */
    private int channelId;
    private String channelName;
    /**
     * The field is named auther, and its accessors getAuther and setAuther keep that spelling, so
     * code that reads or writes this value must use that name.
     */
    private String auther;
    private String summary;
    private String title;
    private int articleId;
    /**
     * isPublish and isTop are Strings while isCourse is an int, so tests on the first two compare
     * text and the third compares a number. isPublishName and isTopName are separate fields that
     * are never derived from their flags, so setting a flag leaves its name unchanged.
     */
    private String isPublish;
    private String isTopName;
    private int courseDicId;
    private int isCourse;
    private String isPublishName;
    private String isTop;
    private String courseDicName;
    /**
     * content is stored as one string, with no length limit and no processing applied.
     */
    private String content;
    private String titleImageId;

    public int getArticleId() {
        return articleId;
    }

    public String getAuther() {
        return auther;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getContent() {
        return content;
    }

    public int getCourseDicId() {
        return courseDicId;
    }

    public String getCourseDicName() {
        return courseDicName;
    }

    public int getIsCourse() {
        return isCourse;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public String getIsPublishName() {
        return isPublishName;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getIsTopName() {
        return isTopName;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImageId() {
        return titleImageId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public void setAuther(String auther) {
        this.auther = auther;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourseDicId(int courseDicId) {
        this.courseDicId = courseDicId;
    }

    public void setCourseDicName(String courseDicName) {
        this.courseDicName = courseDicName;
    }

    public void setIsCourse(int isCourse) {
        this.isCourse = isCourse;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setIsPublishName(String isPublishName) {
        this.isPublishName = isPublishName;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setIsTopName(String isTopName) {
        this.isTopName = isTopName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleImageId(String titleImageId) {
        this.titleImageId = titleImageId;
    }
}
