/*
 * Wraps the live room's dance value two levels deep, data then dance_info, so both getData() and
 * getDance_info() must be non-null before it can be read.
 */
package com.mivara.dancelog.model;

/**
 * 直播间当前舞力值
 */
public class DanceNumInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private DanceInfoBean dance_info;

        public DanceInfoBean getDance_info() {
            return dance_info;
        }

        public void setDance_info(DanceInfoBean dance_info) {
            this.dance_info = dance_info;
        }

        public static class DanceInfoBean {

            /**
             * A String, not a number; parse it before doing arithmetic, and expect null when it
             * was never set.
             */
            private String dance_num;

            public String getDance_num() {
                return dance_num;
            }

            public void setDance_num(String dance_num) {
                this.dance_num = dance_num;
            }
        }
    }
}
