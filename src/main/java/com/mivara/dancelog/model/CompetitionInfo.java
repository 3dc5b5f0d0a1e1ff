/*
 * Holds a paged list of competitions for the smart album as plain mutable beans: the outer object
 * wraps a DataBean, which carries a total count and one page of ListBean entries. Nothing is
 * computed here. Every getter returns the field as stored, and any field never set keeps its Java
 * default: 0 for ints, null for the list and strings.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 智能相册的比赛列表
 */
public class CompetitionInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A separate int from list, so nothing here keeps it equal to list.size(); do not derive
         * one from the other.
         */
        private int total_count;
        /**
         * Null until set, so check it before iterating.
         */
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
            private int product_id;
            private String title;
            private String pic;
            /**
             * pic_num and view_count are plain ints; if never set they read as 0, which cannot be
             * told apart from a real zero.
             */
            private int pic_num;
            private int view_count;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getPic_num() {
                return pic_num;
            }

            public void setPic_num(int pic_num) {
                this.pic_num = pic_num;
            }

            public int getView_count() {
                return view_count;
            }

            public void setView_count(int view_count) {
                this.view_count = view_count;
            }
        }
    }
}
