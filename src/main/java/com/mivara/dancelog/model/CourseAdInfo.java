/*
 * Wraps the course-page advert two levels deep, data then course_ads, each a simple bean with
 * getters and setters. Both getData() and getCourse_ads() must be checked for null before reading
 * the advert, since each stays null until set.
 */
package com.mivara.dancelog.model;

/**
 * 课程页广告
 */
public class CourseAdInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private CourseAdsBean course_ads;

        public CourseAdsBean getCourse_ads() {
            return course_ads;
        }

        public void setCourse_ads(CourseAdsBean course_ads) {
            this.course_ads = course_ads;
        }

        public static class CourseAdsBean {

            private String pic;
            private String name;
            /**
             * Whole cents as an int, so 1999 shows as 19.99 after dividing by 100.
             */
            private int price;//分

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

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }
        }
    }
}
