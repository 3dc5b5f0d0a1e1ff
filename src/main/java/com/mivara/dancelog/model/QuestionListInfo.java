/*
 * Wraps a page of live-room questions: a result code, plus total_count and a list of
 * QuestionListBean rows under data.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播间提问列表
 */
public class QuestionListInfo {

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
         * Taken from the server as sent; nothing here ties it to list.size(), so use this value,
         * not the list length, when showing a total.
         */
        private int total_count;
        private List<QuestionListBean> list;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<QuestionListBean> getList() {
            return list;
        }

        public void setList(List<QuestionListBean> list) {
            this.list = list;
        }
    }
}
