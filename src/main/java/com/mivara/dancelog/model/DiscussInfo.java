/*
 * Holds a video's comment list as nested beans: data wraps a list of top-level comments, and each
 * comment carries its own list of replies. Each level only stores values behind matching getters
 * and setters. Any ordering, paging or filtering is done by the code that reads these objects.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 视频评论列表
 */
public class DiscussInfo {

    /**
     * Null unless set, so readers must check it before going through getData().getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * getList returns this same list object, not a copy, so adding a locally posted comment
         * through it changes what every holder of this DataBean sees.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * As a primitive int, an id that was never set reads as 0, so the -2 marker stays
             * distinct from that default. Code that looks comments up by id must allow for several
             * entries that all carry -2.
             */
            private int id;//本地刚发的评论没有 id 时为 -2
            private String user_id;
            private String username;
            private String pic;
            private String content;
            /**
             * RepliesBean has no replies list of its own, so this structure holds only one level
             * of nesting below a comment. reply_username is the only link from one reply to the
             * person it answers.
             */
            private List<RepliesBean> replies;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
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

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<RepliesBean> getReplies() {
                return replies;
            }

            public void setReplies(List<RepliesBean> replies) {
                this.replies = replies;
            }

            /**
             * Shares user_id, username, pic and content with ListBean but is a separate type, so a
             * reply cannot go into the comment list without copying its fields across.
             */
            public static class RepliesBean {

                private int id;
                private String user_id;
                private String username;
                private String reply_username;//被回复人
                private String pic;
                private String content;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getReply_username() {
                    return reply_username;
                }

                public void setReply_username(String reply_username) {
                    this.reply_username = reply_username;
                }

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
