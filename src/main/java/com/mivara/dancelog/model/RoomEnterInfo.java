/*
 * Holds the reply for entering or resuming a live room in three nested levels: msg and data at the
 * top, data wraps room_info, and room_info carries the room's ids, push address, background and
 * layout setting. Callers reach room values through getData().getRoom_info(). Each level stays
 * null when unset, so a reply without data or room_info needs a null check before reading deeper.
 */
package com.mivara.dancelog.model;

/**
 * 恢复/进入直播间返回（RECOVER_LIVE）
 */
public class RoomEnterInfo {

    /**
     * Text message returned beside data; null when not set.
     */
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The only child of data; every room field lives one level down, in this bean.
         */
        private RoomInfoBean room_info;

        public RoomInfoBean getRoom_info() {
            return room_info;
        }

        public void setRoom_info(RoomInfoBean room_info) {
            this.room_info = room_info;
        }

        public static class RoomInfoBean {

            private String back_pic;//直播间背景图
            /**
             * Address the room pushes its stream to.
             */
            private String pushUrl;
            /**
             * The room, user and channel ids are strings here, while the H5 enter-class beans keep
             * room_id as an int, so comparing them needs a conversion.
             */
            private String room_id;
            private String user_id;
            private String channel_id;
            /**
             * Held as text, so the two modes are "1" and "2" and must be compared with equals, not
             * as numbers.
             */
            private String screen_align;//1 宽度对齐 2 高度对齐
            /**
             * 订阅人数；有的调用方直接读字段，有的用 getter
             */
            public int subscribe_num;

            public String getBack_pic() {
                return back_pic;
            }

            public void setBack_pic(String back_pic) {
                this.back_pic = back_pic;
            }

            public String getPushUrl() {
                return pushUrl;
            }

            public void setPushUrl(String pushUrl) {
                this.pushUrl = pushUrl;
            }

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }

            public String getChannel_id() {
                return channel_id;
            }

            public void setChannel_id(String channel_id) {
                this.channel_id = channel_id;
            }

            public String getScreen_align() {
                return screen_align;
            }

            public void setScreen_align(String screen_align) {
                this.screen_align = screen_align;
            }

            /**
             * Returns the same public field that callers may also read directly, so both paths
             * always see one value.
             */
            public int getSubscribe_num() {
                return subscribe_num;
            }

            public void setSubscribe_num(int subscribe_num) {
                this.subscribe_num = subscribe_num;
            }
        }
    }
}
