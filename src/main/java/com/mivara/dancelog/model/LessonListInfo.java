/*
 * Describes the lessons of one course: data holds a list of lesson entries with ids, a price, a
 * visibility status, marks for new and for checked-in-dialog, and an extra block with video links
 * and length. The checked mark is local state the holder toggles, while the rest is stored as set.
 * Status is free text, so callers compare it against its fixed values rather than an enum.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 课程的课节列表
 */
public class LessonListInfo {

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
             * id tells lessons apart, while product_id is the course value they all point back to.
             */
            private int id;//节id
            private int product_id;//课程id
            private String name;
            private String pic;
            /**
             * Whole fen in an int, so a lesson at 1990 shows as 19.90 once divided by 100, and
             * summing checked lessons stays exact.
             */
            private int price;//分
            /**
             * Compared as plain text, so spelling and case must match the listed values exactly; a
             * null status matches none of them.
             */
            private String visible_status;//order_finish、visible、non_purchased、in_group_buying、not_visible
            private boolean new_lesson_mark;
            /**
             * Defaults to false, so every lesson starts unchecked until setIs_chouse_icon(true) is
             * called.
             */
            private boolean is_chouse_icon;//购买弹窗里本地勾选状态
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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getVisible_status() {
                return visible_status;
            }

            public void setVisible_status(String visible_status) {
                this.visible_status = visible_status;
            }

            public boolean isNew_lesson_mark() {
                return new_lesson_mark;
            }

            public void setNew_lesson_mark(boolean new_lesson_mark) {
                this.new_lesson_mark = new_lesson_mark;
            }

            public boolean isIs_chouse_icon() {
                return is_chouse_icon;
            }

            public void setIs_chouse_icon(boolean is_chouse_icon) {
                this.is_chouse_icon = is_chouse_icon;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                private String video_url;
                /**
                 * Stored apart from video_url; either may be null on its own, so a player must
                 * check the one it picks.
                 */
                private String experience_video_url;//试看地址
                /**
                 * Held as text, not a number, so sorting or adding lesson lengths needs parsing
                 * first.
                 */
                private String lesson_time;//时长

                public String getVideo_url() {
                    return video_url;
                }

                public void setVideo_url(String video_url) {
                    this.video_url = video_url;
                }

                public String getExperience_video_url() {
                    return experience_video_url;
                }

                public void setExperience_video_url(String experience_video_url) {
                    this.experience_video_url = experience_video_url;
                }

                public String getLesson_time() {
                    return lesson_time;
                }

                public void setLesson_time(String lesson_time) {
                    this.lesson_time = lesson_time;
                }
            }
        }
    }
}
