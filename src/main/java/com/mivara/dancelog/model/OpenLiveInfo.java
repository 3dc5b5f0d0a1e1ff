/*
 * Holds the room returned when a broadcast opens or is booked, under data, then room_info. It
 * carries the room state, the push address, room and channel ids, the subscriber count and the
 * booked time. All ids and times are strings, and nothing is parsed or checked here. So callers
 * decide, from room_type, which of the other fields to use.
 */
package com.mivara.dancelog.model;

/**
 * 开播/预约开播返回（OPEN_LIVE）
 */
public class OpenLiveInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private RoomInfoBean room_info;

        public RoomInfoBean getRoom_info() {
            return room_info;
        }

        public void setRoom_info(RoomInfoBean room_info) {
            this.room_info = room_info;
        }

        public static class RoomInfoBean {

            /**
             * Compare with equals. Any value other than the two listed passes through unchanged,
             * and a null means no state was set.
             */
            private String room_type;//wait 预约 living 开播中
            /**
             * The key is spelled pushUrl, unlike the snake_case fields around it. Keep the name as
             * it stands.
             */
            private String pushUrl;
            private String room_id;
            private String channel_id;
            /**
             * An int that defaults to 0, so an unset count reads as no subscribers.
             */
            private int subscribe_num;
            /**
             * A string, unlike the long start_time in NexyClassInfo. No format or unit is parsed
             * here.
             */
            private String appoint_time;

            public String getRoom_type() {
                return room_type;
            }

            public void setRoom_type(String room_type) {
                this.room_type = room_type;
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

            public String getChannel_id() {
                return channel_id;
            }

            public void setChannel_id(String channel_id) {
                this.channel_id = channel_id;
            }

            public int getSubscribe_num() {
                return subscribe_num;
            }

            public void setSubscribe_num(int subscribe_num) {
                this.subscribe_num = subscribe_num;
            }

            public String getAppoint_time() {
                return appoint_time;
            }

            public void setAppoint_time(String appoint_time) {
                this.appoint_time = appoint_time;
            }
        }
    }
}
