/*
 * Describes a list of teachers with a total_count beside it. Each teacher carries a user id, name,
 * avatar, fan, praise and course counts, a recommendation reason, and three int flags for
 * recommended, followed and bookable-course state. The beans only store and return these values.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 名人堂老师列表
 */
public class HotTeacherInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Stored apart from list and not computed from it, so list.size() and total_count can
         * disagree.
         */
        private int total_count;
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

            private int id;//老师的用户id
            private String username;
            private String pic;
            /**
             * These counts are plain ints that nothing here updates. After a local follow,
             * fans_num stays as set: 120 becomes 121 only through setFans_num(getFans_num() + 1).
             */
            private int fans_num;
            private int praise_num;
            private int course_num;
            /**
             * Nothing here ties this field to is_recommend, so it may be null or empty for any
             * teacher.
             */
            private String recommend_reason;
            /**
             * This flag and the two below are ints compared with 1, not booleans. An unset flag
             * reads 0, so a missing value counts as not recommended, not followed and no bookable
             * course.
             */
            private int is_recommend;//1 为推荐，显示大卡片
            private int is_subscribe;//1 为已关注
            private int have_appoint_course;//1 为有约课

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getFans_num() {
                return fans_num;
            }

            public void setFans_num(int fans_num) {
                this.fans_num = fans_num;
            }

            public int getPraise_num() {
                return praise_num;
            }

            public void setPraise_num(int praise_num) {
                this.praise_num = praise_num;
            }

            public int getCourse_num() {
                return course_num;
            }

            public void setCourse_num(int course_num) {
                this.course_num = course_num;
            }

            public String getRecommend_reason() {
                return recommend_reason;
            }

            public void setRecommend_reason(String recommend_reason) {
                this.recommend_reason = recommend_reason;
            }

            public int getIs_recommend() {
                return is_recommend;
            }

            public void setIs_recommend(int is_recommend) {
                this.is_recommend = is_recommend;
            }

            public int getIs_subscribe() {
                return is_subscribe;
            }

            public void setIs_subscribe(int is_subscribe) {
                this.is_subscribe = is_subscribe;
            }

            public int getHave_appoint_course() {
                return have_appoint_course;
            }

            public void setHave_appoint_course(int have_appoint_course) {
                this.have_appoint_course = have_appoint_course;
            }
        }
    }
}
