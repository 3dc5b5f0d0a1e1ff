/*
 * Holds a list of recommended courses under data. Each entry has an int id, a picture, a name and
 * an extra block with the parent category, category and total lesson count. The list and every
 * entry's extra can be null, so a reader checks data, the list and each extra before reading
 * nested fields. Accessors only store and return, so a missing int reads as 0.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播间推荐的其它课程（GET_OTHER_COURSE）
 */
public class OtherClassInco {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept in the order it was set. Nothing here sorts it or removes a repeated id, and it can
         * be null or empty.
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
             * Defaults to 0 when absent.
             */
            private int id;
            private String pic;
            private String name;
            private ExtraBean extra;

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

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                /**
                 * The two category strings are set independently, and nothing ties the category to
                 * its parent.
                 */
                private String course_parent_category;
                private String course_category;
                /**
                 * An int that defaults to 0, so a missing count looks like a course with no
                 * lessons.
                 */
                private int total_lesson;

                public String getCourse_parent_category() {
                    return course_parent_category;
                }

                public void setCourse_parent_category(String course_parent_category) {
                    this.course_parent_category = course_parent_category;
                }

                public String getCourse_category() {
                    return course_category;
                }

                public void setCourse_category(String course_category) {
                    this.course_category = course_category;
                }

                public int getTotal_lesson() {
                    return total_lesson;
                }

                public void setTotal_lesson(int total_lesson) {
                    this.total_lesson = total_lesson;
                }
            }
        }
    }
}
