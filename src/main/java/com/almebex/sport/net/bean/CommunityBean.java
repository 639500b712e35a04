/*
 * Holds one page of article rows together with its paging data: the current page index, the page
 * size, and the total item and page counts.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class CommunityBean {

    public int currentPageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public List<Unit> detail;

    /**
     * Unit has article fields like ArticleBean plus channelName and isPublishName, but every
     * field, isCourse and isTop included, is a string; as a non-static inner class it needs an
     * enclosing CommunityBean to be created.
     */
    public class Unit{

        public String articleId;
        public String auther;
        public String channelId;
        public String channelName;
        public String content;
        public String courseDicId;
        public String courseDicName;
        public String createTime;
        public String isCourse;
        public String isPublish;
        public String isPublishName;
        public String isTop;
        public String isTopName;
        public String publishTime;
        public String summary;
        public String title;
        public String titleImageId;
        public String titleImageUrl;
    }
}
