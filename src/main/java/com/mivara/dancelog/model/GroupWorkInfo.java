/*
 * Holds the same kind of tree as BeginnerCourse: result and msg at the top, a DataBean with a
 * courses list, and CoursesBean entries with an ExtraBean of course details under each. The one
 * difference is that CoursesBean here adds time_num. Fields are private behind getters and setters
 * named after them, underscores kept, with nothing checked or copied, so object fields are null,
 * ints 0 and the boolean false until set, and any step of getData().getCourses().get(i).getExtra()
 * may return null.
 */
package com.mivara.dancelog.model;

import java.util.List;

public class GroupWorkInfo {

    /**
     * 0 until setResult; no result values are defined here, so any int is kept as given.
     */
    private int result;
    private String msg;
    /**
     * Null until setData, so a caller must check it before asking for courses.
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
         * The setter stores the caller's list itself, not a copy; adds or removes on that list
         * later show through getCourses.
         */
        private List<CoursesBean> courses;

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        public static class CoursesBean {

            private int id;
            private String name;
            private String pic;
            /**
             * Null when no extra details were set; getExtra has to be checked before any course
             * field is read from it.
             */
            private ExtraBean extra;
            private int play_num;
            /**
             * Present here but not in BeginnerCourse's CoursesBean; as an int it reads 0 until
             * setTime_num, so zero and unset look the same.
             */
            private int time_num;

            public int getTime_num() {
                return time_num;
            }

            public void setTime_num(int time_num) {
                this.time_num = time_num;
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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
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
             * Static nested class, so it can be made on its own and joined to a CoursesBean only
             * through setExtra.
             */
            public static class ExtraBean {

                /**
                 * buy_num and total_lesson are the only ints here and read 0 when unset; every
                 * other field except beginner_course is a String.
                 */
                private int buy_num;
                private String course_level;
                private int total_lesson;
                private String course_category;
                /**
                 * Ids such as course_level_id are strings, so they are stored exactly as given,
                 * with no numeric parsing.
                 */
                private String course_level_id;
                private String course_intro_url;
                private String course_small_pic;
                private String course_intro_html;
                private String course_category_id;
                /**
                 * Each category appears as a name field and an _id field; nothing here keeps the
                 * two of a pair in step.
                 */
                private String course_parent_category_id;
                private String course_parent_category;
                /**
                 * false until set; its getter is named isBeginner_course, after the boolean
                 * convention.
                 */
                private boolean beginner_course;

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

                public boolean isBeginner_course() {
                    return beginner_course;
                }

                public void setBeginner_course(boolean beginner_course) {
                    this.beginner_course = beginner_course;
                }
            }
        }
    }
}
