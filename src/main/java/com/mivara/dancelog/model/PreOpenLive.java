/*
 * Models the body returned when a pre-open live request fails, exposing the appointment time of
 * the already-booked room under data.room_info.
 */
package com.mivara.dancelog.model;

/**
 * 预开播失败时的返回，60416 表示已有预约直播间
 */
public class PreOpenLive {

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
         * Null when the JSON has no room_info key; check it before reading appoint_time.
         */
        private RoomInfo room_info;

        public RoomInfo getRoom_info() {
            return room_info;
        }

        public void setRoom_info(RoomInfo room_info) {
            this.room_info = room_info;
        }

        public static class RoomInfo {

            /**
             * Multiply by 1000 before passing it to Java date APIs, which take milliseconds; 0
             * when absent.
             */
            private long appoint_time;//秒级时间戳

            public long getAppoint_time() {
                return appoint_time;
            }

            public void setAppoint_time(long appoint_time) {
                this.appoint_time = appoint_time;
            }
        }
    }
}
