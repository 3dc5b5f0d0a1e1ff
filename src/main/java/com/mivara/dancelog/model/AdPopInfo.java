/*
 * Holds a pop-up ad: a picture, a type and content whose meaning depends on that type.
 */
package com.mivara.dancelog.model;

/**
 * 弹窗广告
 */
public class AdPopInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * type decides how content is read: a link for url, text to show for text, and JSON jump
     * parameters for inner_jump.
     */
    public static class DataBean {

        private String pic;
        private String type;//url、text、inner_jump
        private String content;//链接、文本或跳转参数的json

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
