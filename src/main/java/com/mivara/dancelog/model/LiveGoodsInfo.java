/*
 * Lists goods shown in a live room under data, each with a name, picture and price; a caller reads
 * them through getData().getList(), and either step is null when never set.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播间商品
 */
public class LiveGoodsInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String name;
            private String pic;
            /**
             * The fen amount is text, so "2990" must be parsed and divided by 100 to show 29.90,
             * and a null or non-numeric value fails that parse.
             */
            private String price;//分

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }
        }
    }
}
