/*
 * Parses recommended music as data.list of entries, each carrying an id and a name plus a public
 * item_id.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 推荐舞曲
 */
public class RecomMusicInfo {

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
             * 搜索结果点击时直接读字段
             */
            public int item_id;
            /**
             * Filled through setId, independently of item_id, which has no accessors and is set by
             * fastjson directly as a public field; either id reads 0 when its key is missing.
             */
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
