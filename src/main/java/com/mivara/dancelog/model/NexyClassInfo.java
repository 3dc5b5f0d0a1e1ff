/*
 * Holds the next course's title and start time under data, then next_course. Either level can be
 * null.
 */
package com.mivara.dancelog.model;

/**
 * 直播间的下一节课（GET_NEXT_COURSE）
 */
public class NexyClassInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private NextCourseBean next_course;

        public NextCourseBean getNext_course() {
            return next_course;
        }

        public void setNext_course(NextCourseBean next_course) {
            this.next_course = next_course;
        }

        public static class NextCourseBean {

            private String course_title;
            /**
             * The value is in seconds, so multiply by 1000 before passing it to millisecond time
             * APIs; for example, 1,600,000,000 becomes 1,600,000,000,000. A long holds that
             * product without overflow. An unset value stays 0.
             */
            private long start_time;//秒级时间戳

            public String getCourse_title() {
                return course_title;
            }

            public void setCourse_title(String course_title) {
                this.course_title = course_title;
            }

            public long getStart_time() {
                return start_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }
        }
    }
}
