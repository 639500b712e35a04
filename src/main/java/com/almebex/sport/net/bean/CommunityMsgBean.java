/*
 * Holds one page of message rows with its paging counts; each Unit keeps isRead and messageType as
 * ints, so an absent value reads as 0, while its other fields are strings.
 */
package com.almebex.sport.net.bean;

import java.util.List;

public class CommunityMsgBean {

    public int currentPageIndex;
    public int pageSize;
    public int totalCount;
    public int totalPageCount;
    public List<Unit> detail;

    public class Unit{

        public String createTime;
        public int isRead;
        public String message;
        public String messageBoxId;
        public String messageSource;
        public int messageType;
        public String ownerUserId;
    }
}
