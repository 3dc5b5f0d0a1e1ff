/*
 * Describes group-buy offers for courses or goods: data holds total_count alongside a list of
 * items. Each item carries a group price, a full price, a group size, a hundred-person flag and a
 * countdown. The beans only store values; price formatting and countdown ticking are done by the
 * code that reads them.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 拼团列表（课程或商品）。价格单位为分
 */
public class GroupWorkListInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept apart from list and not derived from it, and nothing here keeps the two in step.
         */
        private int total_count;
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
            private String name;
            private String pic;
            /**
             * Both prices are whole fen: a price of 9900 shows as 99.00 and an origin_price of
             * 19900 as 199.00. Divide by 100 only when displaying, to avoid rounding drift.
             */
            private int price;//拼团价
            private int origin_price;//原价
            private int people_number;//成团人数
            private int is_hundred;//1 为百人团
            /**
             * Counting down means calling setTime(getTime() - 1) each second. For example, 3725
             * reads as 1 h 2 min 5 s: 3725 / 3600 = 1, (3725 % 3600) / 60 = 2 and 3725 % 60 = 5.
             * setTime accepts any int, including negatives, so the reader must stop at 0.
             */
            private int time;//剩余秒数，倒计时时本地递减
            private String course_level;
            private String course_category;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public String getCourse_level() {
                return course_level;
            }

            public void setCourse_level(String course_level) {
                this.course_level = course_level;
            }

            public String getCourse_category() {
                return course_category;
            }

            public void setCourse_category(String course_category) {
                this.course_category = course_category;
            }
        }
    }
}
