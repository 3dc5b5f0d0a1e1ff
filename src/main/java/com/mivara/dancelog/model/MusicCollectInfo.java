/*
 * Holds the list of collection categories under data, each with an int id and a title. A reader
 * checks data, then the list, before iterating.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 舞曲收藏的分类（GET_MUSIC_TYPE）
 */
public class MusicCollectInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept in the order it was set. Nothing here sorts it or removes entries with a repeated
         * id, and it can be null or empty.
         */
        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public void setCategory(List<CategoryBean> category) {
            this.category = category;
        }

        public static class CategoryBean {

            /**
             * Defaults to 0 when unset.
             */
            private int id;
            private String title;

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
        }
    }
}
