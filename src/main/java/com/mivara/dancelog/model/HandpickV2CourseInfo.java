/*
 * Carries two separate lists for the home page's selected section. course holds courses with a
 * lecturer name, avatar, play count and level or category details. lessons holds single lessons
 * that each point back to a course through product_id and carry a preview video address. The two
 * lists are not linked by reference, so matching a lesson to its course means comparing product_id
 * with CourseBean.id.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 首页精选课程：课程和可试看的课节
 */
public class HandpickV2CourseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * course and lessons are set independently and may differ in length or order. Nothing here
         * guarantees that every product_id in lessons appears in course.
         */
        private List<CourseBean> course;
        private List<LessonsBean> lessons;

        public List<CourseBean> getCourse() {
            return course;
        }

        public void setCourse(List<CourseBean> course) {
            this.course = course;
        }

        public List<LessonsBean> getLessons() {
            return lessons;
        }

        public void setLessons(List<LessonsBean> lessons) {
            this.lessons = lessons;
        }

        public static class CourseBean {

            private int id;
            private String name;
            private String username;//讲师
            private String head_img;
            private int play_num;
            /**
             * CourseBean.ExtraBean and LessonsBean.ExtraBean share a simple name but hold
             * different fields, so references must qualify which one is meant.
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

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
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
                 * Another String beside course_category. Neither is checked against the other, so
                 * a reader showing both must handle either being null.
                 */
                private String course_parent_category;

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

                public String getCourse_parent_category() {
                    return course_parent_category;
                }

                public void setCourse_parent_category(String course_parent_category) {
                    this.course_parent_category = course_parent_category;
                }
            }
        }

        public static class LessonsBean {

            private int id;//节id
            /**
             * When locating a lesson's course, compare this with CourseBean.id, not
             * LessonsBean.id. For a lesson with id 57 and product_id 12, the course to open is the
             * one whose id is 12.
             */
            private int product_id;//课程id
            private String name;
            private String pic;
            /**
             * May be null if not set. The preview address lives only inside it, so check
             * getExtra() before calling getExperience_video_url().
             */
            private ExtraBean extra;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getProduct_id() {
                return product_id;
            }

            public void setProduct_id(int product_id) {
                this.product_id = product_id;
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

            public static class ExtraBean {

                /**
                 * No check is made on this value here, so a caller must handle null or empty
                 * before playing it.
                 */
                private String experience_video_url;//试看地址

                public String getExperience_video_url() {
                    return experience_video_url;
                }

                public void setExperience_video_url(String experience_video_url) {
                    this.experience_video_url = experience_video_url;
                }
            }
        }
    }
}
