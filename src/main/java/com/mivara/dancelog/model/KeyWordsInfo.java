/*
 * Wraps hot search terms in three levels, data, then a keys list, then one title per term; a
 * caller walks getData().getKeys() and reads each title, and either level is null when it was
 * never set.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 热门搜索词
 */
public class KeyWordsInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<KeysBean> keys;

        public List<KeysBean> getKeys() {
            return keys;
        }

        public void setKeys(List<KeysBean> keys) {
            this.keys = keys;
        }

        public static class KeysBean {

            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
