/*
 * Holds a push stream status reply: a top-level result int and data.code, where only code is
 * documented as the stream state.
 */
package com.mivara.dancelog.model;

/**
 * 推流状态
 */
public class StreamInfo {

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
         * Defaults to 0 when absent, so a missing code never reads as 100.
         */
        private int code;//推流状态码, 100 推流成功

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
