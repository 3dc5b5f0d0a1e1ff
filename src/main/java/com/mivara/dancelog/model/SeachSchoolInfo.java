/*
 * Holds school search results: data wraps a list of rows, each with a user id, picture, name and
 * introduction. The list is null if the reply has none. Each row's int user_id is 0 when missing,
 * so a missing id and an id of 0 look the same.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 搜索到的学校
 */
public class SeachSchoolInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Rows in reply order; no total count is kept beside them.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Identifies the school by a user id, held as an int.
             */
            private int user_id;
            private String pic;
            private String name;
            private String introduction;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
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

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }
        }
    }
}
