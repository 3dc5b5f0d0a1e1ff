/*
 * Parses recommended videos under data.list; each entry holds two ids, a picture, a title, a play
 * count and an author name.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 推荐视频
 */
public class RecomVideoInfo {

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
            /**
             * Kept apart from id; both are plain ints taken from the JSON and either reads 0 when
             * its key is missing, so use the one the target screen expects.
             */
            private int item_id;
            private String pic;
            private String name;
            /**
             * Raw count as an int; any short form for display is left to the caller.
             */
            private int play_num;
            /**
             * Null when the key is missing; guard it before display.
             */
            private String author_name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getItem_id() {
                return item_id;
            }

            public void setItem_id(int item_id) {
                this.item_id = item_id;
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

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
            }

            public String getAuthor_name() {
                return author_name;
            }

            public void setAuthor_name(String author_name) {
                this.author_name = author_name;
            }
        }
    }
}
