/*
 * Holds the timetable reply: result at the top and the page address at data.timetable.content,
 * reached through three getters. Data or timetable is null if the reply leaves it out, so check
 * both before reading content.
 */
package com.mivara.dancelog.model;

/**
 * 直播课表，content 是课表页面地址
 */
public class TimeTableInfo {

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
        private TimetableBean timetable;

        public TimetableBean getTimetable() {
            return timetable;
        }

        public void setTimetable(TimetableBean timetable) {
            this.timetable = timetable;
        }

        public static class TimetableBean {
            /**
             * Text address of the timetable page; null when not supplied.
             */
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
