/*
 * Holds the user's composed music list: data gives total_count and the tracks on this page, each
 * with an id, a title, a url and a duration.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 我的合成音乐列表
 */
public class ClipMusicListInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Separate from list, so it need not match list.size(); 0 when absent.
         */
        private int total_count;
        private List<ListBean> list;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String title;
            /**
             * Kept as a plain string; nothing checks that it is a valid address.
             */
            private String url;
            /**
             * Whole seconds as an int, so 185 shows as 3:05 after dividing by 60 and taking the
             * remainder.
             */
            private int duration;//秒

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getDuration() {
                return duration;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }
        }
    }
}
