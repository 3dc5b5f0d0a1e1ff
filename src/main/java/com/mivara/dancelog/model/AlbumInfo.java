/*
 * Holds one page of album pictures: data carries total_page and the list of pictures, and each
 * picture carries its name, image, price, purchase state and, in extra, a high-resolution image
 * link. The getters and setters keep the underscore keys, so a bean-property mapper reads them as
 * total_page, product_id, is_pay and hd_image_url. Nothing is checked or derived here, and fields
 * missing from the response keep Java defaults: 0, false or null.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 相册图片列表
 */
public class AlbumInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int total_page;
        /**
         * Null rather than empty when the list key is absent, so check it before iterating.
         */
        private List<ListBean> list;

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String name;
            private String pic;
            /**
             * Whole units held as an int, so 1990 means 19.90 in the larger unit, and no rounding
             * happens here.
             */
            private int price;//分
            private int product_id;
            private boolean is_pay;
            private ExtraBean extra;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
            }

            /**
             * Named getIs_pay instead of isIs_pay, which still yields the property name is_pay.
             */
            public boolean getIs_pay() {
                return is_pay;
            }

            public void setIs_pay(boolean is_pay) {
                this.is_pay = is_pay;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            /**
             * Optional block: getExtra() can be null, so check it before asking for hd_image_url.
             */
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
