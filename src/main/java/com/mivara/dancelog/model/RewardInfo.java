/*
 * Lists the gifts that can be sent, each with a name, pic and price, plus an ischose flag the
 * client sets through setIschose to track selection.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 打赏礼物列表
 */
public class RewardInfo {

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
            private String name;
            private String pic;
            /**
             * Integer fen: 500 is 5.00 yuan; divide by 100.0 to show yuan with decimals.
             */
            private int price;//单位分
            /**
             * 本地选中状态，不来自服务端
             */
            private boolean ischose;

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

            public boolean isIschose() {
                return ischose;
            }

            /**
             * Fastjson can call this setter too, so a JSON key named ischose would set it;
             * otherwise every parsed gift starts false, and nothing here clears the flag on other
             * gifts when one is set.
             */
            public void setIschose(boolean ischose) {
                this.ischose = ischose;
            }
        }
    }
}
