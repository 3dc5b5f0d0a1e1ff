/*
 * Carries the dance categories offered on the home page, each with an id, a title and a selection
 * flag, wrapped as data.favor_category.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 首页喜欢的舞种
 */
public class FavorCategoryInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * getFavor_category hands back this same list, so selection changes made on its items are
         * seen by every reader of this DataBean.
         */
        private List<FavorCategoryBean> favor_category;

        public List<FavorCategoryBean> getFavor_category() {
            return favor_category;
        }

        public void setFavor_category(List<FavorCategoryBean> favor_category) {
            this.favor_category = favor_category;
        }

        public static class FavorCategoryBean {

            private int id;
            private String title;
            /**
             * A primitive boolean, so each category reads as unselected until setChouse(true) is
             * called on it.
             */
            private boolean chouse;//本地选中状态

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

            public boolean isChouse() {
                return chouse;
            }

            public void setChouse(boolean chouse) {
                this.chouse = chouse;
            }
        }
    }
}
