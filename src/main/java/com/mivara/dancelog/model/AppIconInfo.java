/*
 * Holds the home screen icon layout as two independent lists under data, layout1 and layout2. Each
 * entry pairs a picture with jump_type and jump_to, which together say where a tap leads, and
 * layout2 entries add msg for the case where nothing opens. The classes only store strings, and no
 * jump_type is validated or interpreted here.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 首页图标配置：layout1 为顶部图标，layout2 为直播等入口
 */
public class AppIconInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Either list may be null on its own when its key is absent, so each needs its own check.
         */
        private List<Layout1Bean> layout1;
        private List<Layout2Bean> layout2;

        public List<Layout1Bean> getLayout1() {
            return layout1;
        }

        public void setLayout1(List<Layout1Bean> layout1) {
            this.layout1 = layout1;
        }

        public List<Layout2Bean> getLayout2() {
            return layout2;
        }

        public void setLayout2(List<Layout2Bean> layout2) {
            this.layout2 = layout2;
        }

        /**
         * Top-row entry: of the two entry types, only this one has a title, and it has no msg.
         */
        public static class Layout1Bean {

            private String title;
            private String pic;
            private String jump_type;//hv 为网页
            /**
             * Its meaning depends on jump_type, so read the two together; both are null when
             * absent.
             */
            private String jump_to;//页面标识或网页地址

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getJump_type() {
                return jump_type;
            }

            public void setJump_type(String jump_type) {
                this.jump_type = jump_type;
            }

            public String getJump_to() {
                return jump_to;
            }

            public void setJump_to(String jump_to) {
                this.jump_to = jump_to;
            }
        }

        public static class Layout2Bean {

            /**
             * Has no title, so the picture alone represents the entry.
             */
            private String pic;
            private String jump_type;//none、app
            private String jump_to;
            /**
             * Not tied to jump_type here: an app entry may still carry it or leave it null.
             */
            private String msg;//jump_type 为 none 时的提示

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getJump_type() {
                return jump_type;
            }

            public void setJump_type(String jump_type) {
                this.jump_type = jump_type;
            }

            public String getJump_to() {
                return jump_to;
            }

            public void setJump_to(String jump_to) {
                this.jump_to = jump_to;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
}
