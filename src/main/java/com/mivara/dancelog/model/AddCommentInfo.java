/*
 * Holds the add-comment result, which carries only the new comment id.
 */
package com.mivara.dancelog.model;

/**
 * 添加评论的结果
 */
public class AddCommentInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Id of the comment just created; it defaults to 0 when not set.
         */
        private int comment_id;

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }
    }
}
