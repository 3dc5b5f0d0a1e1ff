/*
 * Holds the add-to-cart result, which carries only the new cart id.
 */
package com.mivara.dancelog.model;

/**
 * 加入购物车的结果
 */
public class AddCardInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The cart id is a string, not a number.
         */
        private String cart_id;

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }
    }
}
