/*
 * Carries a heading pair under data, a title and the label for its more button, both plain
 * strings; getData() returns null until set.
 */
package com.mivara.dancelog.model;

/**
 * 首页直播课栏目的标题
 */
public class LiveSubTitleInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        /**
         * Null when never set, so a caller showing it needs its own fallback text.
         */
        private String more;//更多按钮的文字

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMore() {
            return more;
        }

        public void setMore(String more) {
            this.more = more;
        }
    }
}
