/*
 * Holds the home banner list under data.list. Each banner has a picture, a type string and
 * content, three wxxcx strings, and a nested jump block that names a target plus an anchor id and
 * a course id. Every field is independent and any may be null or 0; nothing here ties a field to a
 * particular type.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 首页轮播图
 */
public class BannerInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when absent; banners keep the order of the response array.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String pic;
            private String type;//url、text、inner_jump、wxxcx_jump
            /**
             * One plain string for every type, so its meaning depends on the type value read
             * alongside it.
             */
            private String content;
            private String wxxcx_id;
            private String wxxcx_page;
            private String wxxcx_param;
            /**
             * Null when the banner has no jump block, so check it before reading jump_to or the
             * ids.
             */
            private JumpBean jump;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getWxxcx_id() {
                return wxxcx_id;
            }

            public void setWxxcx_id(String wxxcx_id) {
                this.wxxcx_id = wxxcx_id;
            }

            public String getWxxcx_page() {
                return wxxcx_page;
            }

            public void setWxxcx_page(String wxxcx_page) {
                this.wxxcx_page = wxxcx_page;
            }

            public String getWxxcx_param() {
                return wxxcx_param;
            }

            public void setWxxcx_param(String wxxcx_param) {
                this.wxxcx_param = wxxcx_param;
            }

            public JumpBean getJump() {
                return jump;
            }

            public void setJump(JumpBean jump) {
                this.jump = jump;
            }

            public static class JumpBean {

                /**
                 * A plain string rather than an enum, so any value parses, including ones outside
                 * the commented list.
                 */
                private String jump_to;//live、course、group_buying
                /**
                 * Both ids are ints defaulting to 0, so a missing id reads as 0 and cannot be told
                 * apart from an id of 0.
                 */
                private int anchor_id;
                private int course_id;

                public String getJump_to() {
                    return jump_to;
                }

                public void setJump_to(String jump_to) {
                    this.jump_to = jump_to;
                }

                public int getAnchor_id() {
                    return anchor_id;
                }

                public void setAnchor_id(int anchor_id) {
                    this.anchor_id = anchor_id;
                }

                public int getCourse_id() {
                    return course_id;
                }

                public void setCourse_id(int course_id) {
                    this.course_id = course_id;
                }
            }
        }
    }
}
