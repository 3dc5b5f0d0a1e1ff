/*
 * Wraps a single int play count under data, read as getData().getPlay_num(). data is null until
 * set, and the count defaults to 0.
 */
package com.mivara.dancelog.model;

/**
 * 课程观看人数
 */
public class CoursePlayNum {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int play_num;

        public int getPlay_num() {
            return play_num;
        }

        public void setPlay_num(int play_num) {
            this.play_num = play_num;
        }
    }
}
