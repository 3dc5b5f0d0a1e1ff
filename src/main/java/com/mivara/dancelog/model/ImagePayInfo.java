/*
 * Holds whether an image has been bought, as data.pay, together with an image whose extra block
 * carries the high-definition image address.
 */
package com.mivara.dancelog.model;

/**
 * 查询图片是否已购买
 */
public class ImagePayInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A primitive int, so an unset value reads 0, the same as not bought.
         */
        private int pay;//0 未购买、1 已购买
        /**
         * Reaching hd_image_url goes through data, then image, then extra, and any of them may be
         * null if unset, so each step needs a check.
         */
        private ImageBean image;

        public int getPay() {
            return pay;
        }

        public void setPay(int pay) {
            this.pay = pay;
        }

        public ImageBean getImage() {
            return image;
        }

        public void setImage(ImageBean image) {
            this.image = image;
        }

        public static class ImageBean {

            private ExtraBean extra;

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                private String hd_image_url;

                public String getHd_image_url() {
                    return hd_image_url;
                }

                public void setHd_image_url(String hd_image_url) {
                    this.hd_image_url = hd_image_url;
                }
            }
        }
    }
}
