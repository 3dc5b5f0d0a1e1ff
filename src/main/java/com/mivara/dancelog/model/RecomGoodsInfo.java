/*
 * Parses a list of recommended goods under data.list, where each entry nests an extra object
 * carrying its purchase count.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 推荐商品
 */
public class RecomGoodsInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String pic;
            private String name;
            /**
             * Integer fen avoids rounding: 2500 shown as yuan is 2500 / 100.0 = 25.0, while
             * integer division drops the fen, e.g. 2599 / 100 = 25.
             */
            private int price;//单位分
            /**
             * Null when the entry has no extra object, so getExtra().getBuy_num() needs a null
             * check first.
             */
            private ExtraBean extra;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                /**
                 * 0 when the key is missing, the same value as zero purchases.
                 */
                private int buy_num;

                public int getBuy_num() {
                    return buy_num;
                }

                public void setBuy_num(int buy_num) {
                    this.buy_num = buy_num;
                }
            }
        }
    }
}
