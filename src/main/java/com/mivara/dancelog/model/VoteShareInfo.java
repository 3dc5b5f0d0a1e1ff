/*
 * Carries share data for a vote page: refSharePath plus a shareData bean with title, description
 * and image address, all strings that stay null when not supplied.
 */
package com.mivara.dancelog.model;

/**
 * H5 传来的投票分享数据（appShareH5）
 */
public class VoteShareInfo {

    /**
     * The only camelCase field among these models, which otherwise use underscore names.
     */
    private String refSharePath;
    private ShareDataBean shareData;

    public String getRefSharePath() {
        return refSharePath;
    }

    public void setRefSharePath(String refSharePath) {
        this.refSharePath = refSharePath;
    }

    public ShareDataBean getShareData() {
        return shareData;
    }

    public void setShareData(ShareDataBean shareData) {
        this.shareData = shareData;
    }

    public static class ShareDataBean {

        private String title;
        private String desc;
        /**
         * Image address for the shared card, kept as given.
         */
        private String imgUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
