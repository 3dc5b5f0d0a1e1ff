/*
 * Holds one course under data, then course: its int id, name and an extra block with the small
 * cover picture. Since the detail page also builds this object and stores it, the builder must
 * fill every level a reader walks; a missing level shows up as null.
 */
package com.mivara.dancelog.model;

/**
 * 最近学习的课程；服务端返回，也会由课程详情页拼好后存到 "near_class"
 */
public class NeaPalyClassInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Check for null before reading id or name; the stored copy is only as complete as whoever
         * built it.
         */
        private CourseBean course;

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        public static class CourseBean {

            /**
             * Defaults to 0 when the builder or the response leaves it out.
             */
            private int id;
            private String name;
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

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                /**
                 * Sits one level below the course, so a null extra hides the picture even when the
                 * course is set.
                 */
                private String course_small_pic;

                public String getCourse_small_pic() {
                    return course_small_pic;
                }

                public void setCourse_small_pic(String course_small_pic) {
                    this.course_small_pic = course_small_pic;
                }
            }
        }
    }
}
