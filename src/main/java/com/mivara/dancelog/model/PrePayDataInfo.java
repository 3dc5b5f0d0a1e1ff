/*
 * Describes an order before payment: the user's coin balance and how much of it may offset the
 * price, the payment options, the agreement text and the items being bought. Fastjson fills it
 * from data, so a field whose key is missing keeps its Java default of 0, false or null.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 支付前的订单数据（GET_PRE_PAY_DATA），金额单位为分
 */
public class PrePayDataInfo {

    /**
     * Null when the response carries no data object, so check it before reading any amount.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int dance_coin;//拥有的舞币
        /**
         * Kept apart from dance_coin, the balance; this class compares neither value and leaves
         * any limit logic to the caller.
         */
        private int max_deduct_dance_coin;//最多可抵扣舞币
        private int rmb_dance_coin;//舞币与人民币比例
        /**
         * Held as a double while item prices are ints, so any arithmetic mixing the two yields a
         * double.
         */
        private double group_buying_deduct;//拼团优惠
        /**
         * Reads false when the key is missing.
         */
        private boolean can_wechat_pay;
        private String purchase_agreement;//购买协议 html
        /**
         * Null when the key is absent and possibly empty otherwise; iterate only after a null
         * check.
         */
        private List<ListBean> list;

        public int getDance_coin() {
            return dance_coin;
        }

        public void setDance_coin(int dance_coin) {
            this.dance_coin = dance_coin;
        }

        public int getMax_deduct_dance_coin() {
            return max_deduct_dance_coin;
        }

        public void setMax_deduct_dance_coin(int max_deduct_dance_coin) {
            this.max_deduct_dance_coin = max_deduct_dance_coin;
        }

        public int getRmb_dance_coin() {
            return rmb_dance_coin;
        }

        public void setRmb_dance_coin(int rmb_dance_coin) {
            this.rmb_dance_coin = rmb_dance_coin;
        }

        public double getGroup_buying_deduct() {
            return group_buying_deduct;
        }

        public void setGroup_buying_deduct(double group_buying_deduct) {
            this.group_buying_deduct = group_buying_deduct;
        }

        public boolean isCan_wechat_pay() {
            return can_wechat_pay;
        }

        public void setCan_wechat_pay(boolean can_wechat_pay) {
            this.can_wechat_pay = can_wechat_pay;
        }

        public String getPurchase_agreement() {
            return purchase_agreement;
        }

        public void setPurchase_agreement(String purchase_agreement) {
            this.purchase_agreement = purchase_agreement;
        }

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
             * In fen per the class comment, so 1990 means 19.90 yuan.
             */
            private int price;
            private ExtraBean extra;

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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                /**
                 * Kept as the raw string from the server; nothing here parses it into a time type.
                 */
                private String lesson_time;

                public String getLesson_time() {
                    return lesson_time;
                }

                public void setLesson_time(String lesson_time) {
                    this.lesson_time = lesson_time;
                }
            }
        }
    }
}
