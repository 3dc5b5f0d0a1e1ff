/*
 * Holds past live broadcasts: data has a total count and the list of records, each with room and
 * stream identifiers, a cover, publish time, an editable flag, a duration split into hours and
 * minutes, and viewer and paying counts. Only getters and setters are present; no method combines
 * fields, checks ranges or orders the list.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播历史
 */
public class LiveRecordInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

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

            /**
             * room_id and stream are separate text identifiers; neither is built from the other
             * here, so code that needs both must read both.
             */
            private String room_id;
            private String stream;
            private String pic;
            private String publish_time;
            /**
             * Defaults to false, so a record without the flag is treated as not editable by code
             * that checks isCan_edit.
             */
            private boolean can_edit;
            /**
             * Duration comes as two ints; a caller wanting one figure computes hours * 60 +
             * minutes, e.g. 1 and 25 gives 85 minutes.
             */
            private int duration_hour;
            private int duration_minute;
            /**
             * total_people and pay_count are independent counts; nothing here keeps pay_count at
             * or below total_people.
             */
            private int total_people;
            private int pay_count;

            public String getRoom_id() {
                return room_id;
            }

            public void setRoom_id(String room_id) {
                this.room_id = room_id;
            }

            public String getStream() {
                return stream;
            }

            public void setStream(String stream) {
                this.stream = stream;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getPublish_time() {
                return publish_time;
            }

            public void setPublish_time(String publish_time) {
                this.publish_time = publish_time;
            }

            public boolean isCan_edit() {
                return can_edit;
            }

            public void setCan_edit(boolean can_edit) {
                this.can_edit = can_edit;
            }

            public int getDuration_hour() {
                return duration_hour;
            }

            public void setDuration_hour(int duration_hour) {
                this.duration_hour = duration_hour;
            }

            public int getDuration_minute() {
                return duration_minute;
            }

            public void setDuration_minute(int duration_minute) {
                this.duration_minute = duration_minute;
            }

            public int getTotal_people() {
                return total_people;
            }

            public void setTotal_people(int total_people) {
                this.total_people = total_people;
            }

            public int getPay_count() {
                return pay_count;
            }

            public void setPay_count(int pay_count) {
                this.pay_count = pay_count;
            }
        }
    }
}
