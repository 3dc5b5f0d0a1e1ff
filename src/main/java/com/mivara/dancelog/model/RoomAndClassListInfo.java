/*
 * Parses the home page's live room list: data.room_list holds one RoomListBean per room with its
 * user, title, images, stream URL, status flags, price, product and appointment ids and time
 * window. DataBean also declares a ReplayListBean type that carries no fields. Both time fields
 * are in seconds and the price is in fen, so callers convert them before display.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 首页直播列表（HOME_v2_GET_ROOM_LIST）
 */
public class RoomAndClassListInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when the key is missing; rooms keep the JSON array order.
         */
        private List<RoomListBean> room_list;

        public List<RoomListBean> getRoom_list() {
            return room_list;
        }

        public void setRoom_list(List<RoomListBean> room_list) {
            this.room_list = room_list;
        }

        public static class RoomListBean {

            private int room_id;
            private int user_id;
            private String username;
            private String head_img;
            private String live_title;
            private String pic;
            private String back_pic;
            /**
             * Null when absent; guard it before starting playback.
             */
            private String video_url;
            /**
             * A string, not a boolean: compare with "on".equals(getLive_status()) so that a null
             * status counts as not live without a null dereference.
             */
            private String live_status;//on 直播中
            /**
             * A flag, not the password itself; false when the key is missing.
             */
            private boolean password;
            /**
             * is_pay and is_self are primitives, so both read false when their keys are missing,
             * and their getters carry a doubled prefix: isIs_pay and isIs_self.
             */
            private boolean is_pay;
            private boolean is_self;
            /**
             * Integer fen: 990 is 9.90 yuan.
             */
            private int price;//单位分
            /**
             * product_id, product_item_id and appoint_order_id are ints that read 0 when absent,
             * which cannot be told apart from a real id of 0.
             */
            private int product_id;
            private int product_item_id;
            private int appoint_order_id;
            /**
             * Compare it with System.currentTimeMillis() / 1000, or multiply it by 1000 first; the
             * long type keeps that product from overflowing.
             */
            private long appoint_time;//秒级时间戳
            /**
             * Same unit as appoint_time, so the two compare directly; 0 when absent.
             */
            private long stop_time;//秒级时间戳
            /**
             * Kept as the raw string sent; this bean defines no set of allowed values.
             */
            private String screen_align;

            public int getRoom_id() {
                return room_id;
            }

            public void setRoom_id(int room_id) {
                this.room_id = room_id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getLive_title() {
                return live_title;
            }

            public void setLive_title(String live_title) {
                this.live_title = live_title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getBack_pic() {
                return back_pic;
            }

            public void setBack_pic(String back_pic) {
                this.back_pic = back_pic;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public String getLive_status() {
                return live_status;
            }

            public void setLive_status(String live_status) {
                this.live_status = live_status;
            }

            public boolean isPassword() {
                return password;
            }

            public void setPassword(boolean password) {
                this.password = password;
            }

            public boolean isIs_pay() {
                return is_pay;
            }

            public void setIs_pay(boolean is_pay) {
                this.is_pay = is_pay;
            }

            public boolean isIs_self() {
                return is_self;
            }

            public void setIs_self(boolean is_self) {
                this.is_self = is_self;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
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

            public int getAppoint_order_id() {
                return appoint_order_id;
            }

            public void setAppoint_order_id(int appoint_order_id) {
                this.appoint_order_id = appoint_order_id;
            }

            public long getAppoint_time() {
                return appoint_time;
            }

            public void setAppoint_time(long appoint_time) {
                this.appoint_time = appoint_time;
            }

            public long getStop_time() {
                return stop_time;
            }

            public void setStop_time(long stop_time) {
                this.stop_time = stop_time;
            }

            public String getScreen_align() {
                return screen_align;
            }

            public void setScreen_align(String screen_align) {
                this.screen_align = screen_align;
            }
        }

        /**
         * 列表回调里回放一栏的类型，目前调用方都传 null
         */
        public static class ReplayListBean {

        }
    }
}
