/*
 * Holds an order result under data: a string id, an inner order number, and the public pay_price
 * field that callers read directly.
 */
package com.mivara.dancelog.model;

/**
 * 下单返回（SAVE_ORDER_DATA）
 */
public class OrderDataInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * If pay_price is never set it stays 0, which by its own rule reads as an order needing no
     * payment.
     */
    public static class DataBean {

        /**
         * 实付金额（分），为 0 时无需支付；调用方直接读字段
         */
        public int pay_price;
        /**
         * A String here, while most other models in this package use int ids.
         */
        private String id;
        private String inner_order_no;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInner_order_no() {
            return inner_order_no;
        }

        public void setInner_order_no(String inner_order_no) {
            this.inner_order_no = inner_order_no;
        }
    }
}
