/*
 * Holds a list of upload-time filter entries, each pairing a time label with a selection flag the
 * holder flips; nothing here links two entries or limits how many can be selected at once.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 相册的上传时间筛选项
 */
public class ImageTimeInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String upload_time;
        /**
         * A new entry reads false until setIschouse(true) is called on it.
         */
        private boolean ischouse;//本地选中状态

        public String getUpload_time() {
            return upload_time;
        }

        public void setUpload_time(String upload_time) {
            this.upload_time = upload_time;
        }

        public boolean isIschouse() {
            return ischouse;
        }

        public void setIschouse(boolean ischouse) {
            this.ischouse = ischouse;
        }
    }
}
