/*
 * Holds the current user reply: data carries an old string user_id beside a user object with the
 * numeric id, name, picture, vip level and competition number.
 */
package com.mivara.dancelog.model;

/**
 * 当前用户信息（GET_USER_DATA）
 */
public class UserDataInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Separate from user.user_id, which is an int; the two are distinct ids, and this class
         * does not keep them in step.
         */
        private String user_id;//老用户id
        private UserBean user;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public static class UserBean {

            /**
             * Numeric id of the current user; 0 when absent.
             */
            private int user_id;
            private String username;
            private String pic;
            /**
             * Only 1 is described as allowing uploads; the default of 0 when absent counts as no
             * upload.
             */
            private int vip;//1 可上传视频
            /**
             * Kept as text, so it is shown exactly as received.
             */
            private String competition_no;//赛事编号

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

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public String getCompetition_no() {
                return competition_no;
            }

            public void setCompetition_no(String competition_no) {
                this.competition_no = competition_no;
            }
        }
    }
}
