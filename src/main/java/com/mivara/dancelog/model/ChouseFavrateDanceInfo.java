/*
 * Holds the dance style picker data: data.category is a list of groups, each with a title and its
 * own list of selectable tags. Each tag carries an id, a title and a selected flag. Unlike the
 * other fields, the flag is meant to change after parsing.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 选择喜欢的舞种：按大类分组的舞种标签
 */
public class ChouseFavrateDanceInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<CategoryBean> category;

        public List<CategoryBean> getCategory() {
            return category;
        }

        public void setCategory(List<CategoryBean> category) {
            this.category = category;
        }

        public static class CategoryBean {

            private String title;
            /**
             * Null when a group has no list key, so this must be checked per group.
             */
            private List<ListBean> list;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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
                 * The getter is isIs_selected, which by bean naming still gives the property
                 * is_selected, so mapping keeps that key both ways.
                 */
                private boolean is_selected;//是否已选，点选时本地切换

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

                public boolean isIs_selected() {
                    return is_selected;
                }

                public void setIs_selected(boolean is_selected) {
                    this.is_selected = is_selected;
                }
            }
        }
    }
}
