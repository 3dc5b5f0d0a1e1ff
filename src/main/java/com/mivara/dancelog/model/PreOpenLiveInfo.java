/*
 * Carries the pre-open live check result and, in data.uid, the room number as a string rather than
 * a number.
 */
package com.mivara.dancelog.model;

/**
 * 预开播检查（GET_PRE_OPEN_LIVE）
 */
public class PreOpenLiveInfo {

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
         * Null if data lacks uid; data itself is null when the response has no data object.
         */
        private String uid;//房间号

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
