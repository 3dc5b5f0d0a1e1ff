/*
 * Holds the activity list. data contains entries, each with an id, a picture and a content object
 * whose intro_html holds the introduction as HTML. The classes only store values through getters
 * and setters.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 活动列表
 */
public class ActInfo {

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
             * Activity id; it defaults to 0 when not set.
             */
            private int id;
            private String pic;
            private ContentBean content;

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

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            /**
             * Wraps the activity's descriptive content.
             */
            public static class ContentBean {

                /**
                 * The introduction as HTML markup, not plain text, so it needs an HTML-capable
                 * view to show properly.
                 */
                private String intro_html;

                public String getIntro_html() {
                    return intro_html;
                }

                public void setIntro_html(String intro_html) {
                    this.intro_html = intro_html;
                }
            }
        }
    }
}
