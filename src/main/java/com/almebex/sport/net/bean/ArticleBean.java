/*
 * Plain data holder for one article record, with a getter and setter for each private field and no
 * other logic; nothing is validated or defaulted, so unset strings read back as null and unset
 * ints as 0.
 */
package com.almebex.sport.net.bean;

public class ArticleBean {

    private String articleId;
    /**
     * The field and accessor names keep the spelling auther, so anything that maps data onto this
     * class by property name must use that spelling.
     */
    private String auther;
    private String channelId;
    private String content;
    private String courseDicId;
    private String courseDicName;
    private String createTime;
    /**
     * isCourse and isTop are ints while isPublish is a string, so a missing isCourse or isTop
     * reads as 0 here rather than null.
     */
    private int isCourse;
    private String isPublish;
    private int isTop;
    /**
     * isTopName is stored apart from isTop; the setters do not keep the two in step, so callers
     * that change one must set the other themselves.
     */
    private String isTopName;
    private String publishTime;
    private String summary;
    private String title;
    private String titleImageId;
    /**
     * titleImageUrl and titleImageId are independent fields; setting one leaves the other
     * untouched.
     */
    private String titleImageUrl;

    public String getArticleId() {
        return articleId;
    }

    public String getAuther() {
        return auther;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getContent() {
        return content;
    }

    public String getCourseDicId() {
        return courseDicId;
    }

    public String getCourseDicName() {
        return courseDicName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsCourse() {
        return isCourse;
    }

    public String getIsPublish() {
        return isPublish;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getIsTopName() {
        return isTopName;
    }

    public String getPublishTime() {
        return publishTime;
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

    public String getTitleImageUrl() {
        return titleImageUrl;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setAuther(String auther) {
        this.auther = auther;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourseDicId(String courseDicId) {
        this.courseDicId = courseDicId;
    }

    public void setCourseDicName(String courseDicName) {
        this.courseDicName = courseDicName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIsCourse(int isCourse) {
        this.isCourse = isCourse;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setIsTopName(String isTopName) {
        this.isTopName = isTopName;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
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

    public void setTitleImageUrl(String titleImageUrl) {
        this.titleImageUrl = titleImageUrl;
    }
}
