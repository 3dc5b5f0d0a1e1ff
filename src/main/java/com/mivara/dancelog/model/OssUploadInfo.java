/*
 * Holds the upload result under data, then file, then url. Any of the three levels can be null.
 */
package com.mivara.dancelog.model;

/**
 * 音频上传返回（OSS），file.url 是上传后的地址
 */
public class OssUploadInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private FileBean file;

        public FileBean getFile() {
            return file;
        }

        public void setFile(FileBean file) {
            this.file = file;
        }

        public static class FileBean {

            /**
             * Null if it was never set; check it before using the address.
             */
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
