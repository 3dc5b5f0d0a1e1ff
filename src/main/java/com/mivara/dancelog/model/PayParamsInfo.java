/*
 * Holds the parsed payment-bridge response: a result code at the top, then data.payment with the
 * fields a WeChat app payment call needs, or a status when the order is settled in dance coins
 * instead. Fastjson fills the nested beans through their setters. A caller reads
 * getData().getPayment() and must null-check both steps when those keys are absent.
 */
package com.mivara.dancelog.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 支付桥配置（GET_PAY_BRIDGE_CONFIG），微信支付参数在 payment 里
 */
public class PayParamsInfo {

    /**
     * Top-level result code; stays 0 when the key is missing from the JSON.
     */
    private int result;
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the response has no payment object, for example on an error result, so guard
         * it before reading any payment field.
         */
        private PaymentBean payment;

        public PaymentBean getPayment() {
            return payment;
        }

        public void setPayment(PaymentBean payment) {
            this.payment = payment;
        }

        public static class PaymentBean {

            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * 微信支付的 package 字段，package 是 Java 关键字，所以换个字段名
             */
            @JSONField(name = "package", alternateNames = {"pack"})
            private String pack;
            private String noncestr;
            /**
             * Kept as an int; a missing key leaves it 0.
             */
            private int timestamp;
            private String sign;
            private String status;//舞币支付: order_finish 表示已支付

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getPack() {
                return pack;
            }

            public void setPack(String pack) {
                this.pack = pack;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public int getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(int timestamp) {
                this.timestamp = timestamp;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
