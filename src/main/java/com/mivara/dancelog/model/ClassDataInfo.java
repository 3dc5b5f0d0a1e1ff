/*
 * Holds a list of other courses under data.list. Each course has an id, a name, a picture and a
 * new-lesson flag, plus an extra block with level, category, a small picture and total_lesson. The
 * beans only store values; level and category are plain strings with no fixed set checked here.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 其它课程列表
 */
public class ClassDataInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when absent; courses keep the order of the response array.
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
            private String name;
            private String pic;
            /**
             * The getter isNew_lesson_mark maps back to the key new_lesson_mark. The flag is false
             * when absent, so a missing mark reads as no new lesson.
             */
            private boolean new_lesson_mark;//有新课
            /**
             * May be null even when the course is present, so check it before reading the lesson
             * count.
             */
            private ExtraBean extra;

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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public boolean isNew_lesson_mark() {
                return new_lesson_mark;
            }

            public void setNew_lesson_mark(boolean new_lesson_mark) {
                this.new_lesson_mark = new_lesson_mark;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                private String course_level;
                private String course_category;
                /**
                 * A second, smaller picture besides the course's pic; either may be null on its
                 * own.
                 */
                private String course_small_pic;
                /**
                 * Int defaulting to 0, so a missing count and a course with no lessons look the
                 * same.
                 */
                private int total_lesson;

                public String getCourse_level() {
                    return course_level;
                }

                public void setCourse_level(String course_level) {
                    this.course_level = course_level;
                }

                public String getCourse_category() {
                    return course_category;
                }

                public void setCourse_category(String course_category) {
                    this.course_category = course_category;
                }

                public String getCourse_small_pic() {
                    return course_small_pic;
                }

                public void setCourse_small_pic(String course_small_pic) {
                    this.course_small_pic = course_small_pic;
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
