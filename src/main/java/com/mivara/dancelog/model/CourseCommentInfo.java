/*
 * Carries one page of course reviews: a DataBean with a separate total count and a list of
 * ListBean rows. Each row holds a reviewer's avatar, name, creation time as text, rating and
 * number of sections bought. The accessors only store and return values; nothing is checked or
 * converted here.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 课程评价列表
 */
public class CourseCommentInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stored apart from list, so nothing keeps it equal to list.size().
         */
        private int total_count;
        private List<ListBean> list;

        public int getTotal_count() {
            return total_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String pic;//头像
            private String username;
            /**
             * Held as the raw string, so any date parsing or formatting is left to the caller.
             */
            private String create_time;
            /**
             * Any int is accepted, because the setter enforces no range. A display that expects a
             * bounded rating must clamp the value itself.
             */
            private int score;//评分
            private int buy_num;//已购节数

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public int getBuy_num() {
                return buy_num;
            }

            public void setBuy_num(int buy_num) {
                this.buy_num = buy_num;
            }
        }
    }
}
