/*
 * Holds a page of VideoInfo records with a separate int total; nothing here ties total to the list
 * size.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class VideoList implements Serializable {
    public List<VideoInfo> list;
    public int total;

    public static class VideoInfo implements Serializable {
        public String id;
        public String user_id;
        public String username;
        public String user_avatar;
        public String content;
        public String url;
        public String pic;
        public String status;
        public String createdate;
        public String orderno;
        public String isshow;
        /**
         * width and height are doubles and read 0.0 unless set, unlike the text counts around
         * them.
         */
        public double width;
        public double height;
        public String like_num;
        public String share_num;
        public String comment_num;
        public String favorite_num;
        public String play_num;
        public ShareInfo shareObj;
        public String is_follow;
        public String praise_status;

        /**
         * Fills only id; every other field stays null, and width and height stay 0.0.
         */
        public VideoInfo(String id) {
            this.id = id;
        }

        public VideoInfo() {
        }

        /**
         * Sets id and pic only; for example, new VideoInfo("7", picUrl) leaves url and content
         * null.
         */
        public VideoInfo(String id, String pic) {
            this.id = id;
            this.pic = pic;
        }
    }
}
