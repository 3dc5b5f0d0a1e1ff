/*
 * Same shape as the file upload reply, but with data.image instead of data.file; the uploaded
 * image address is read through getData().getImage().getUrl().
 */
package com.mivara.dancelog.model;

/**
 * 上传图片返回（UPLOAD_IMAGE），image.url 是上传后的地址
 */
public class UploadImageInfo {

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

        private ImageBean image;

        public ImageBean getImage() {
            return image;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public static class ImageBean {

            /**
             * Null if the image level exists but carries no url, so check it before loading.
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
