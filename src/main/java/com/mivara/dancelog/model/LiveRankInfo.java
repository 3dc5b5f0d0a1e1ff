/*
 * Models a ranking page: data carries total_count plus the list of ranked users on hand, each with
 * an id, name, picture and two dance-value strings. total_count is stored apart from list, so
 * list.size() is not the total and the two are never reconciled here. Getters hand back the stored
 * list itself, so changes through it change this object.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 舞力值排行
 */
public class LiveRankInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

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

            private int user_id;
            private String username;
            private String pic;
            /**
             * dance_num and explicit_dancenum are both text and neither is derived from the other
             * here; which one to show, and any parsing for sorting, is left to the caller.
             */
            private String dance_num;
            private String explicit_dancenum;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getDance_num() {
                return dance_num;
            }

            public void setDance_num(String dance_num) {
                this.dance_num = dance_num;
            }

            public String getExplicit_dancenum() {
                return explicit_dancenum;
            }

            public void setExplicit_dancenum(String explicit_dancenum) {
                this.explicit_dancenum = explicit_dancenum;
            }
        }
    }
}
