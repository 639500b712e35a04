/*
 * Groups three nested records in public fields: an app package description, an ad image and a
 * start image. Each nested class is static, so it can be created without an outer instance, and
 * keeps private String fields behind plain getters and setters. The ad image and start image
 * classes declare the same twelve fields and accessors but are separate types. One cannot be
 * assigned to the other, and nothing keeps their layouts in step. Each of the three outer fields
 * stays null until it is assigned.
 */
package com.almebex.sport.net.bean;

/**
 *      开机和升级配置
 */
public class StartUpConfigBean {

    /**
     * Nothing here creates the nested objects, so callers must null-check each of these before
     * reading from it.
     */
    public AppPackageInfoBean appPackageInfo;
    public AdImageBean adImage;
    public StartImageBean startImage;

    /**
     * All nine values are strings, including the version, size and download count. Comparing
     * versions or sizes needs the caller's own parsing, because string order differs from numeric
     * order: "10" sorts before "9".
     */
    public static class AppPackageInfoBean {

        private String appPackageId;
        /**
         * createTime is plain text with no format enforced, so any date parsing belongs to the
         * reader.
         */
        private String createTime;
        private String downloadCount;
        private String downloadImageUrl;
        /**
         * downloadUrl and downloadImageUrl are stored unparsed, and nothing here checks that
         * either is well formed or non-empty.
         */
        private String downloadUrl;
        private String packageSize;
        private String packageVersion;
        private String uploadFileId;
        private String uploadImageId;

        public String getAppPackageId() {
            return appPackageId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public String getDownloadImageUrl() {
            return downloadImageUrl;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getPackageSize() {
            return packageSize;
        }

        public String getPackageVersion() {
            return packageVersion;
        }

        public String getUploadFileId() {
            return uploadFileId;
        }

        public String getUploadImageId() {
            return uploadImageId;
        }

        public void setAppPackageId(String appPackageId) {
            this.appPackageId = appPackageId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setDownloadImageUrl(String downloadImageUrl) {
            this.downloadImageUrl = downloadImageUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setPackageSize(String packageSize) {
            this.packageSize = packageSize;
        }

        /**
         * The version text is stored exactly as given, so leading or trailing spaces survive and
         * will affect string comparisons.
         */
        public void setPackageVersion(String packageVersion) {
            this.packageVersion = packageVersion;
        }

        public void setUploadFileId(String uploadFileId) {
            this.uploadFileId = uploadFileId;
        }

        public void setUploadImageId(String uploadImageId) {
            this.uploadImageId = uploadImageId;
        }
    }

    /**
     * Every accessor reads or writes one field and has no side effects, so the order of setter
     * calls does not matter.
     */
    public static class AdImageBean {

        private String appImageId;
        private String createTime;
        private String imageName;
        private String imageType;
        /**
         * imageType and imageTypeName are set independently, so changing one leaves the other as
         * it was.
         */
        private String imageTypeName;
        private String imageUrl;
        /**
         * isPublish and isShow are strings, not booleans. Deciding from them whether to show the
         * image means comparing their text, and null must be handled because an unset field stays
         * null.
         */
        private String isPublish;
        private String isShow;
        /**
         * jumpUrl is null if never set and may be empty, so code that follows it should check it
         * before use.
         */
        private String jumpUrl;
        private String publishTime;
        /**
         * sort is a String, so ordering several images with plain string comparison puts "10"
         * before "2"; parse it to a number to get numeric order.
         */
        private String sort;
        private String uploadImageId;

        public String getAppImageId() {
            return appImageId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImageName() {
            return imageName;
        }

        public String getImageType() {
            return imageType;
        }

        public String getImageTypeName() {
            return imageTypeName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getIsPublish() {
            return isPublish;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getSort() {
            return sort;
        }

        public String getUploadImageId() {
            return uploadImageId;
        }

        public void setAppImageId(String appImageId) {
            this.appImageId = appImageId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public void setImageTypeName(String imageTypeName) {
            this.imageTypeName = imageTypeName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setUploadImageId(String uploadImageId) {
            this.uploadImageId = uploadImageId;
        }
    }

    /**
     * Has the same fields as AdImageBean, including the string-typed flags and sort value, so the
     * same parsing and null handling apply.
     */
    public static class StartImageBean {

        private String appImageId;
        private String createTime;
        private String imageName;
        private String imageType;
        private String imageTypeName;
        private String imageUrl;
        private String isPublish;
        private String isShow;
        private String jumpUrl;
        private String publishTime;
        private String sort;
        private String uploadImageId;

        public String getAppImageId() {
            return appImageId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getImageName() {
            return imageName;
        }

        public String getImageType() {
            return imageType;
        }

        public String getImageTypeName() {
            return imageTypeName;
        }

        /**
         * getImageUrl returns the stored text unchanged; no prefix or base address is added here.
         */
        public String getImageUrl() {
            return imageUrl;
        }

        public String getIsPublish() {
            return isPublish;
        }

        public String getIsShow() {
            return isShow;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public String getSort() {
            return sort;
        }

        public String getUploadImageId() {
            return uploadImageId;
        }

        public void setAppImageId(String appImageId) {
            this.appImageId = appImageId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setImageName(String imageName) {
            this.imageName = imageName;
        }

        public void setImageType(String imageType) {
            this.imageType = imageType;
        }

        public void setImageTypeName(String imageTypeName) {
            this.imageTypeName = imageTypeName;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setIsPublish(String isPublish) {
            this.isPublish = isPublish;
        }

        public void setIsShow(String isShow) {
            this.isShow = isShow;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setUploadImageId(String uploadImageId) {
            this.uploadImageId = uploadImageId;
        }
    }
}
