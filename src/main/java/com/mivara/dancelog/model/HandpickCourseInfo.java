/*
 * Describes a list of selected courses with total_count beside it. Each course has its name,
 * cover, price, play count, a new-lesson flag with that lesson's name, and an extra block for
 * level, category, lesson count and presale. Only storage and accessors are here, and nothing ties
 * total_count to the list size.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 精选课程列表
 */
public class HandpickCourseInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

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

            private int id;
            private String name;
            private String pic;
            /**
             * Whole fen, so 0 is a free course and 12800 shows as 128.00. As an int it holds at
             * most 2147483647 fen.
             */
            private int price;//分
            private int play_num;
            /**
             * The flag and new_lesson_name are set independently, so consult the flag before
             * showing the name.
             */
            private boolean new_lesson_mark;//有新课
            private String new_lesson_name;
            /**
             * May be null if never set. course_level, course_category, total_lesson and
             * is_pre_sale all sit inside it, so reading any of them means checking extra first.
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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getPlay_num() {
                return play_num;
            }

            public void setPlay_num(int play_num) {
                this.play_num = play_num;
            }

            public boolean isNew_lesson_mark() {
                return new_lesson_mark;
            }

            public void setNew_lesson_mark(boolean new_lesson_mark) {
                this.new_lesson_mark = new_lesson_mark;
            }

            public String getNew_lesson_name() {
                return new_lesson_name;
            }

            public void setNew_lesson_name(String new_lesson_name) {
                this.new_lesson_name = new_lesson_name;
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
                 * A String rather than an int, so it must be parsed before any arithmetic.
                 * Compared as text, "12" sorts before "9".
                 */
                private String total_lesson;
                /**
                 * A primitive int, so an unset value reads 0 and so counts as not presale.
                 */
                private int is_pre_sale;//1 为预售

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

                public String getTotal_lesson() {
                    return total_lesson;
                }

                public void setTotal_lesson(String total_lesson) {
                    this.total_lesson = total_lesson;
                }

                public int getIs_pre_sale() {
                    return is_pre_sale;
                }

                public void setIs_pre_sale(int is_pre_sale) {
                    this.is_pre_sale = is_pre_sale;
                }
            }
        }
    }
}
