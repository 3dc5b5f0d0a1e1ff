/*
 * Holds one page of the knowledge article list: data gives total_count and the entries of this
 * page. Each entry carries only summary fields (id, picture, titles, category, creation time and
 * read count) and no content body. The beans only store values.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 知识文章列表
 */
public class ArticleListInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept separately from list, so it need not equal list.size(); 0 when absent.
         */
        private int total_count;
        /**
         * Null when the key is absent.
         */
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

            /**
             * Identifies the article; 0 when absent.
             */
            private int id;
            private String pic;
            /**
             * title and sub_title are separate strings, and either may be null.
             */
            private String title;
            private String sub_title;
            private String category;
            /**
             * Kept as text as sent, with no date parsing here.
             */
            private String create_time;
            /**
             * Read count as an int; it defaults to 0 when absent.
             */
            private int read_num;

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

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSub_title() {
                return sub_title;
            }

            public void setSub_title(String sub_title) {
                this.sub_title = sub_title;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public int getRead_num() {
                return read_num;
            }

            public void setRead_num(int read_num) {
                this.read_num = read_num;
            }
        }
    }
}
