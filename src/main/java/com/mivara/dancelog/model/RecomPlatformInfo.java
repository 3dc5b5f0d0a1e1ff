/*
 * Parses recommended dance styles or platforms under data.list; each entry gives an id, a picture,
 * name_zh, intro_zh and a play count.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 推荐舞种/平台
 */
public class RecomPlatformInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when data has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private int id;
            private String pic;
            /**
             * name_zh and intro_zh are the only text fields mapped, and both are null when absent,
             * so display code needs a fallback before showing them.
             */
            private String name_zh;
            private String intro_zh;
            /**
             * An int count; a missing key reads as 0.
             */
            private int play_num;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getName_zh() {
                return name_zh;
            }

            public void setName_zh(String name_zh) {
                this.name_zh = name_zh;
            }

            public String getIntro_zh() {
                return intro_zh;
            }

            public void setIntro_zh(String intro_zh) {
                this.intro_zh = intro_zh;
            }

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
            }
        }
    }
}
