/*
 * Holds viewing records under data, each with a viewer name, entry time and time watched split
 * into hours and minutes. It carries no total count, so the list size is all the holder knows
 * about how many records exist.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播的观看记录
 */
public class LiveVisitReocrdInfo {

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

            private String name;
            private String enter_time;
            /**
             * The watched time is two ints, so 0 and 7 means 7 minutes and 2 and 5 means 125;
             * nothing here sums them.
             */
            private int duration_hour;
            private int duration_minute;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getEnter_time() {
                return enter_time;
            }

            public void setEnter_time(String enter_time) {
                this.enter_time = enter_time;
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
        }
    }
}
