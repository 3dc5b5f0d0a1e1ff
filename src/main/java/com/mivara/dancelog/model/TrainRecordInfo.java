/*
 * Holds coin record rows under data.list, each with a title, a coin amount and a creation time.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 舞博币记录
 */
public class TrainRecordInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Rows in reply order; null when there are none.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String title;
            /**
             * Whole coins as an int; 0 when the field is absent.
             */
            private int dance_coin;
            /**
             * Kept as the text the reply gives, with no parsing here, so any date arithmetic needs
             * the caller to parse it first.
             */
            private String create_time;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getDance_coin() {
                return dance_coin;
            }

            public void setDance_coin(int dance_coin) {
                this.dance_coin = dance_coin;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
        }
    }
}
