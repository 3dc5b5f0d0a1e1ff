/*
 * Models a lecturer list with one school info block kept beside it under data, each read through
 * its own getter. Lecturer entries carry the follow flag and the fan count side by side, and their
 * setters let the holder change both in place. Getters return the stored references, not copies,
 * so edits to a returned list change this object.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 讲师列表
 */
public class LecturerInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;
        private SchoolInfoBean school_info;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public SchoolInfoBean getSchool_info() {
            return school_info;
        }

        public void setSchool_info(SchoolInfoBean school_info) {
            this.school_info = school_info;
        }

        public static class ListBean {

            private int user_id;
            private String username;
            private String pic;
            private String intro;
            /**
             * When subscribe flips, this count is meant to move with it, e.g. 120 becomes 121 on
             * follow and back to 120 on unfollow; no method here ties the two, so the caller must
             * update both.
             */
            private int fans_num;//关注后本地加减
            private int praise_num;
            /**
             * Defaults to false, so an entry never given a value shows as not followed.
             */
            private boolean subscribe;//是否已关注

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

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public int getFans_num() {
                return fans_num;
            }

            public void setFans_num(int fans_num) {
                this.fans_num = fans_num;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public boolean isSubscribe() {
                return subscribe;
            }

            public void setSubscribe(boolean subscribe) {
                this.subscribe = subscribe;
            }
        }

        /**
         * Shares the names user_id and pic with ListBean but describes the school, so code that
         * shows a lecturer's picture must read the list entry, not this block.
         */
        public static class SchoolInfoBean {

            private int user_id;
            private String school_name;
            private String pic;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getSchool_name() {
                return school_name;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }
    }
}
