/*
 * Holds booking rows under data, each pairing a teacher and a user (name and picture each) with a
 * start time, a length in minutes, a paid price and a status string. Rows are plain holders: no
 * method relates start_time and minutes, so an end time must be worked out by the caller, e.g. 45
 * added to a 19:00 start gives 19:45.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 一对一小课的预约列表
 */
public class LittleClassInfo {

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

            /**
             * Unlike minutes, the paid price is text, so it can be shown as delivered but must be
             * parsed before any arithmetic, and a null value fails that parse.
             */
            private String pay_price;
            /**
             * Whole minutes; reads 0 when never set.
             */
            private int minutes;
            private String start_time;
            private String teacher_name;
            private String teacher_pic;
            private String user_name;
            private String user_pic;
            /**
             * A null status or any other text is simply not in_class under an equals check.
             */
            private String status;//in_class 为上课中

            public String getPay_price() {
                return pay_price;
            }

            public void setPay_price(String pay_price) {
                this.pay_price = pay_price;
            }

            public int getMinutes() {
                return minutes;
            }

            public void setMinutes(int minutes) {
                this.minutes = minutes;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public String getTeacher_pic() {
                return teacher_pic;
            }

            public void setTeacher_pic(String teacher_pic) {
                this.teacher_pic = teacher_pic;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_pic() {
                return user_pic;
            }

            public void setUser_pic(String user_pic) {
                this.user_pic = user_pic;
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
