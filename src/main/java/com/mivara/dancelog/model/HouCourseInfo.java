/*
 * Holds a nested course response: a result code, a message and a data block whose only content is
 * a list of hot-course entries. Each entry carries an id, a name, a username, a new-lesson flag, a
 * play count and an extra block of course details. The types nest three deep: DataBean holds
 * HotCourseBean items, and each of those holds an ExtraBean. Every field is private and is reached
 * only through plain getters and setters, so nothing is computed or checked. Unset fields keep
 * Java defaults of 0, false or null, so a caller reading an unfilled list or extra block gets
 * null.
 */
package com.mivara.dancelog.model;

import java.util.List;

public class HouCourseInfo {

    /**
     * Status code as an int. The class gives no meaning to any value, and it reads 0 until set.
     */
    private int result;
    /**
     * Text paired with the result; null until set.
     */
    private String msg;
    /**
     * Payload wrapper that stays null until set, so callers must check it before calling
     * getHot_course.
     */
    private DataBean data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The setter stores the list reference it is given, so later changes to the caller's list
         * show through here; null until set.
         */
        private List<HotCourseBean> hot_course;

        public List<HotCourseBean> getHot_course() {
            return hot_course;
        }

        public void setHot_course(List<HotCourseBean> hot_course) {
            this.hot_course = hot_course;
        }

        /**
         * One course entry. Its id is an int, while ExtraBean keeps its level and category ids as
         * Strings, so comparing ids across the two needs a conversion.
         */
        public static class HotCourseBean {

            private int id;
            private String name;
            private String username;
            private boolean new_lesson_mark;
            private ExtraBean extra;
            private int play_num;

            /**
             * The boolean getter uses the is prefix, so JavaBeans introspection sees the property
             * as new_lesson_mark.
             */
            public boolean isNew_lesson_mark() {
                return new_lesson_mark;
            }

            public void setNew_lesson_mark(boolean new_lesson_mark) {
                this.new_lesson_mark = new_lesson_mark;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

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

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
            }

            /**
             * Course details block. total_lesson and buy_num are ints that default to 0; every
             * other field is a String that stays null when never set.
             */
            public static class ExtraBean {

                private int total_lesson;
                /**
                 * The intro is held both as a URL and as an HTML string, and nothing here ties one
                 * to the other.
                 */
                private String course_intro_url;
                private String course_intro_html;
                private String course_small_pic;
                /**
                 * Level, category and parent category each come as a String id plus a separate
                 * name field; setting one does not update its partner.
                 */
                private String course_level_id;
                private String course_level;
                private String course_category_id;
                private String course_category;
                private String course_parent_category_id;
                private String course_parent_category;
                private int buy_num;

                public int getBuy_num() {
                    return buy_num;
                }

                public void setBuy_num(int buy_num) {
                    this.buy_num = buy_num;
                }

                public String getCourse_level() {
                    return course_level;
                }

                public void setCourse_level(String course_level) {
                    this.course_level = course_level;
                }

                public int getTotal_lesson() {
                    return total_lesson;
                }

                public void setTotal_lesson(int total_lesson) {
                    this.total_lesson = total_lesson;
                }

                public String getCourse_category() {
                    return course_category;
                }

                public void setCourse_category(String course_category) {
                    this.course_category = course_category;
                }

                public String getCourse_level_id() {
                    return course_level_id;
                }

                public void setCourse_level_id(String course_level_id) {
                    this.course_level_id = course_level_id;
                }

                public String getCourse_intro_url() {
                    return course_intro_url;
                }

                public void setCourse_intro_url(String course_intro_url) {
                    this.course_intro_url = course_intro_url;
                }

                public String getCourse_small_pic() {
                    return course_small_pic;
                }

                public void setCourse_small_pic(String course_small_pic) {
                    this.course_small_pic = course_small_pic;
                }

                public String getCourse_intro_html() {
                    return course_intro_html;
                }

                public void setCourse_intro_html(String course_intro_html) {
                    this.course_intro_html = course_intro_html;
                }

                public String getCourse_category_id() {
                    return course_category_id;
                }

                public void setCourse_category_id(String course_category_id) {
                    this.course_category_id = course_category_id;
                }

                public String getCourse_parent_category() {
                    return course_parent_category;
                }

                public void setCourse_parent_category(String course_parent_category) {
                    this.course_parent_category = course_parent_category;
                }

                public String getCourse_parent_category_id() {
                    return course_parent_category_id;
                }

                public void setCourse_parent_category_id(String course_parent_category_id) {
                    this.course_parent_category_id = course_parent_category_id;
                }
            }
        }
    }
}
