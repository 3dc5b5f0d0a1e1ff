/*
 * Holds the detail of a single group-buy order. It covers the item and its prices, the order's
 * state and head counts, stock, a countdown, the ids tying it to product, item, group buy and
 * order, and the joined users' avatars. All fields sit directly on DataBean, and it computes
 * nothing. Values such as remaining people are therefore taken as stored, not derived from
 * people_number and join_num.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 拼团订单详情。价格单位为分
 */
public class GroupworkDetailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int type;//2 为服装商品
        private String name;
        private String pic;
        /**
         * price and origin_price are whole fen, as in the group-buy list bean, so 2990 shows as
         * 29.90.
         */
        private int price;
        private int origin_price;
        private int people_number;
        private int is_hundred;//1 为百人团
        private boolean is_join_group;
        /**
         * A primitive int, so a status that was never set reads 0, which matches none of the
         * listed values; branch on it with a default case.
         */
        private int status;//2 拼团失败、3 拼团中、4 拼团成功
        private int join_num;
        /**
         * Stored apart from people_number and join_num, and the setters do not keep them in step.
         * For people_number 5 and join_num 3 one would expect 2 here, but only what was set is
         * returned.
         */
        private int remaining_people_number;
        private int has_num;//剩余件数
        /**
         * Same countdown rule as the list bean: 90 reads as 1 min 30 s (90 / 60 and 90 % 60).
         * setTime accepts any int, so stop decrementing at 0.
         */
        private int time;//剩余秒数，倒计时时本地递减
        /**
         * The four ids below are plain ints with no link between them in code. An unset one reads
         * 0, so check each before using it.
         */
        private int product_id;
        private int product_item_id;
        private int group_buying_id;
        private int group_buying_order_id;
        /**
         * Each entry carries only an avatar pic. The list's size need not equal join_num, since
         * neither is computed from the other.
         */
        private List<UserListBean> user_list;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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

        public int getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(int origin_price) {
            this.origin_price = origin_price;
        }

        public int getPeople_number() {
            return people_number;
        }

        public void setPeople_number(int people_number) {
            this.people_number = people_number;
        }

        public int getIs_hundred() {
            return is_hundred;
        }

        public void setIs_hundred(int is_hundred) {
            this.is_hundred = is_hundred;
        }

        public boolean isIs_join_group() {
            return is_join_group;
        }

        public void setIs_join_group(boolean is_join_group) {
            this.is_join_group = is_join_group;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getJoin_num() {
            return join_num;
        }

        public void setJoin_num(int join_num) {
            this.join_num = join_num;
        }

        public int getRemaining_people_number() {
            return remaining_people_number;
        }

        public void setRemaining_people_number(int remaining_people_number) {
            this.remaining_people_number = remaining_people_number;
        }

        public int getHas_num() {
            return has_num;
        }

        public void setHas_num(int has_num) {
            this.has_num = has_num;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getProduct_item_id() {
            return product_item_id;
        }

        public void setProduct_item_id(int product_item_id) {
            this.product_item_id = product_item_id;
        }

        public int getGroup_buying_id() {
            return group_buying_id;
        }

        public void setGroup_buying_id(int group_buying_id) {
            this.group_buying_id = group_buying_id;
        }

        public int getGroup_buying_order_id() {
            return group_buying_order_id;
        }

        public void setGroup_buying_order_id(int group_buying_order_id) {
            this.group_buying_order_id = group_buying_order_id;
        }

        public List<UserListBean> getUser_list() {
            return user_list;
        }

        public void setUser_list(List<UserListBean> user_list) {
            this.user_list = user_list;
        }

        public static class UserListBean {

            private String pic;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
