/*
 * Lists deduction coupons. Each ListBean pairs a coupon id with a PrizeDetailBean that gives its
 * usage condition text, face value in cents, expiry in seconds and a remark. Values are stored and
 * returned as given; no expiry check or amount formatting is done here.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 抵扣券列表
 */
public class DiscountTiketsInfo {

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
            private PrizeDetailBean prize_detail;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public PrizeDetailBean getPrize_detail() {
                return prize_detail;
            }

            public void setPrize_detail(PrizeDetailBean prize_detail) {
                this.prize_detail = prize_detail;
            }

            public static class PrizeDetailBean {

                private String prize_str;//使用条件
                /**
                 * Cents as an int: 500 shows as 5.00 after dividing by 100.
                 */
                private int prize_num;//面额，分
                /**
                 * A long in seconds. Multiply by 1000L to get milliseconds, e.g. 1000 seconds
                 * gives 1000000 ms; as a long, the product stays in range where an int product
                 * could overflow.
                 */
                private long expire;//过期时间，秒
                private String remark;

                public String getPrize_str() {
                    return prize_str;
                }

                public void setPrize_str(String prize_str) {
                    this.prize_str = prize_str;
                }

                public int getPrize_num() {
                    return prize_num;
                }

                public void setPrize_num(int prize_num) {
                    this.prize_num = prize_num;
                }

                public long getExpire() {
                    return expire;
                }

                public void setExpire(long expire) {
                    this.expire = expire;
                }

                public String getRemark() {
                    return remark;
                }

                public void setRemark(String remark) {
                    this.remark = remark;
                }
            }
        }
    }
}
