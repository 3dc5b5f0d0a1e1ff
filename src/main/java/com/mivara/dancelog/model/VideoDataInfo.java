/*
 * Models one discover video: its id, cover, name and counts, the viewer's collect and praise
 * state, and three nested beans for the playable file and its size, the author with subscribe
 * state, and the share text. The counts are plain ints changed through setters, and nothing here
 * links a count to its status string. Nested beans are null when the reply leaves them out, so
 * callers should reach video_url, author or share fields only after a null check.
 */
package com.mivara.dancelog.model;

/**
 * 发现列表里的一个视频（VideoInfo 的列表项）
 */
public class VideoDataInfo {

    private int id;
    private String pic;
    private String name;
    /**
     * Each counter defaults to 0 when absent; setting a count does not change collect_status or
     * praise_status, or the reverse.
     */
    private int praise_num;
    private int favorite_num;
    private int play_num;
    private int share_num;
    private int comment_num;
    /**
     * Compare with equals; null when unset, which matches neither value.
     */
    private String collect_status;//collect / not_collect
    /**
     * No values are stated for it here; it is a string like collect_status.
     */
    private String praise_status;
    /**
     * Holds the playable address and its size; null when not supplied.
     */
    private ExtraBean extra;
    private AuthorInfoBean author_info;
    /**
     * Null when no share data comes back.
     */
    private ShareInfoBean share_info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public int getFavorite_num() {
        return favorite_num;
    }

    public void setFavorite_num(int favorite_num) {
        this.favorite_num = favorite_num;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(String collect_status) {
        this.collect_status = collect_status;
    }

    public String getPraise_status() {
        return praise_status;
    }

    public void setPraise_status(String praise_status) {
        this.praise_status = praise_status;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public AuthorInfoBean getAuthor_info() {
        return author_info;
    }

    public void setAuthor_info(AuthorInfoBean author_info) {
        this.author_info = author_info;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareInfoBean share_info) {
        this.share_info = share_info;
    }

    public static class ExtraBean {

        private String video_url;
        /**
         * Size is kept as text, so an aspect ratio needs parsing first: "720" and "1280" give
         * 720/1280 = 0.5625.
         */
        private String width;
        private String height;

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * The video's author, with whether the viewer subscribes to them.
     */
    public static class AuthorInfoBean {

        private int user_id;
        private String username;
        private String pic;
        /**
         * Compare with equals; null matches neither state.
         */
        private String subscribe_status;//subscribe / not_subscribe

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSubscribe_status() {
            return subscribe_status;
        }

        public void setSubscribe_status(String subscribe_status) {
            this.subscribe_status = subscribe_status;
        }
    }

    /**
     * Text, image and link used when the video is shared.
     */
    public static class ShareInfoBean {

        private String url;
        private String title;
        private String desc;
        private String pic;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
