/*
 * Holds an upload reply for audio or video: msg at the top and the stored address at
 * data.file.url, with each level null if the reply leaves it out.
 */
package com.mivara.dancelog.model;

/**
 * 上传文件（音频/视频）返回，file.url 是上传后的地址
 */
public class UploadFileInfo {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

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
             * Address of the uploaded file, kept as returned.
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
