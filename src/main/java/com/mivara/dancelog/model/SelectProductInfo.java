/*
 * Holds the selectable products. Unlike most replies here, data is a list at the top level, and
 * each entry is a product with id, picture, name and price plus a local checked flag.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 可选的商品（SELECT_PRODUCT）
 */
public class SelectProductInfo {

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
        private String name;
        /**
         * Cents as text, so "1999" must be parsed to a number before any sum, and it shows as
         * 19.99 after dividing by 100.
         */
        private String price;//单位分
        /**
         * 本地勾选状态，不来自服务端
         */
        private boolean chouse;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Starts false on every entry by Java default; callers change it with setChouse.
         */
        public boolean isChouse() {
            return chouse;
        }

        public void setChouse(boolean chouse) {
            this.chouse = chouse;
        }
    }
}
