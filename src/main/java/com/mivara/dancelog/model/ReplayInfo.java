/*
 * Parses the replay list of live courses: data.replay_list holds entries that each pair a course
 * id and a lesson id with an optional trial video and a nested course object. That object carries
 * the course's id, name and pic, plus a user_id, username and head_img.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 直播课回放列表（HOME_v2_GET_REPLAY_LIST）
 */
public class ReplayInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null when absent; an empty array yields an empty list.
         */
        private List<ReplayListBean> replay_list;

        public List<ReplayListBean> getReplay_list() {
            return replay_list;
        }

        public void setReplay_list(List<ReplayListBean> replay_list) {
            this.replay_list = replay_list;
        }

        public static class ReplayListBean {

            /**
             * Mapped separately from course.id; this class does not check that the two agree.
             */
            private int course_id;
            private int lesson_id;
            /**
             * Null when the key is missing; check it before passing it to a player.
             */
            private String experience_video_url;//试看视频
            /**
             * Null when the entry carries no course object, so getCourse().getName() needs a
             * guard.
             */
            private CourseBean course;

            public int getCourse_id() {
                return course_id;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }

            public int getLesson_id() {
                return lesson_id;
            }

            public void setLesson_id(int lesson_id) {
                this.lesson_id = lesson_id;
            }

            public String getExperience_video_url() {
                return experience_video_url;
            }

            public void setExperience_video_url(String experience_video_url) {
                this.experience_video_url = experience_video_url;
            }

            public CourseBean getCourse() {
                return course;
            }

            public void setCourse(CourseBean course) {
                this.course = course;
            }

            /**
             * Summary nested in each entry; its user_id, username and head_img belong to this
             * course object, not to the replay entry.
             */
            public static class CourseBean {

                private int id;
                /**
                 * Primitive int, so a missing key and an id of 0 look the same.
                 */
                private int user_id;
                private String name;
                private String username;
                private String head_img;
                private String pic;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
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

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }
            }
        }
    }
}
