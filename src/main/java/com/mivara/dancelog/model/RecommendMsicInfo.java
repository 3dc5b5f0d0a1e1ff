/*
 * Parses recommended music albums; unlike the Recom*Info classes, data here is a JSON array mapped
 * straight to a list, with no list key wrapping it.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 推荐舞曲专辑（GET_RECOMMEND_MUSIC）
 */
public class RecommendMsicInfo {

    /**
     * Null when data is absent; an empty array gives an empty list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String pic;
        /**
         * Uses title where the other recommendation beans use name.
         */
        private String title;
        private int play_num;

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

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getPlay_num() {
            return play_num;
        }

        public void setPlay_num(int play_num) {
            this.play_num = play_num;
        }
    }
}
