/*
 * Holds the full face-search result. data contains a list of titled groups, and each group's sub
 * list describes single pictures: ids, name, preview picture, price, a paid flag and an extra
 * object with a high-definition image URL. The nested static classes follow the nesting of the
 * data and only store values through plain getters and setters.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 人脸搜索全部结果：按分组列出的图片
 */
public class AblumAllInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * One entry per group, each with its own title and pictures.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String title;
            /**
             * The pictures under this group's title.
             */
            private List<SubBean> sub;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public List<SubBean> getSub() {
                return sub;
            }

            public void setSub(List<SubBean> sub) {
                this.sub = sub;
            }

            public static class SubBean {

                /**
                 * Picture id. product_id is a separate id for the item the picture belongs to.
                 */
                private int id;
                private String name;
                private String pic;
                /**
                 * The price is in fen, so 990 means 9.90 yuan, and dividing by 100 gives the shown
                 * amount.
                 */
                private int price;//分
                private int product_id;
                /**
                 * Whether this picture is already paid for. It defaults to false when not set.
                 */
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
                 * A boolean getter takes the is prefix, which together with the field name is_pay
                 * gives isIs_pay.
                 */
                public boolean isIs_pay() {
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
                 * Holds hd_image_url, a second image address alongside pic.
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
}
