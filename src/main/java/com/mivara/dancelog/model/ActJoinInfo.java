/*
 * Holds the participants of an activity. data contains a list of users, each with a user id, a
 * username, an avatar picture and a dance_num score. The nested classes only store values through
 * getters and setters.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 活动参与者列表
 */
public class ActJoinInfo {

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

            /**
             * Participant's user id; it defaults to 0 when not set.
             */
            private int user_id;
            private String username;
            /**
             * Participant's avatar picture.
             */
            private String pic;
            /**
             * An int count that defaults to 0 when not set.
             */
            private int dance_num;//舞力值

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

            public int getDance_num() {
                return dance_num;
            }

            public void setDance_num(int dance_num) {
                this.dance_num = dance_num;
            }
        }
    }
}
