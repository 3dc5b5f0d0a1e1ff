/*
 * Holds the detail of one group-buy course in a single flat DataBean. It has ids tying it to the
 * course, section, lecturer and the viewer's order, prices in cents, a group size, several status
 * codes, video addresses and intro HTML. Fields are stored and returned as given; the status codes
 * and flags are ints or a boolean that callers compare against the documented values.
 */
package com.mivara.dancelog.model;

/**
 * 拼团课程详情。价格单位为分
 */
public class CourseGropDeteailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;//拼团id
        private int user_id;//讲师
        /**
         * product_id and product_item_id together pick a course and one of its sections, the same
         * pair that CourseSectionInfo carries.
         */
        private int product_id;//课程id
        private int product_item_id;
        private String name;
        private String pic;
        /**
         * Both prices are int cents. For example, price 990 with origin_price 1990 shows 9.90
         * against 19.90, a saving of 1000 cents.
         */
        private int price;//拼团价
        private int origin_price;//原价
        /**
         * No minimum is enforced; a 0 read back means the field was either never set or set to 0.
         */
        private int people_number;//成团人数
        private int is_free;//1 为免费开团
        /**
         * group_buying_status and status are independent ints that nothing here keeps consistent,
         * so reading one tells a caller nothing about the other.
         */
        private int group_buying_status;//1 为拼团进行中
        private int status;//3 拼团中、4 已拼成
        /**
         * An int, so an absent order reads as 0 with no separate null.
         */
        private int order_id;//参与中的拼团订单
        /**
         * Its boolean getter is isIs_purchased, named from the field; the value defaults to false.
         */
        private boolean is_purchased;
        /**
         * video_url and experience_video_url are independent strings, each null until set.
         */
        private String video_url;
        private String experience_video_url;//试看地址
        private String course_intro_html;
        /**
         * A String id, as in CourseDetailInfo, not an int.
         */
        private String customer_service_user_id;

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

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getProduct_item_id() {
            return product_item_id;
        }

        public void setProduct_item_id(int product_item_id) {
            this.product_item_id = product_item_id;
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

        public int getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(int origin_price) {
            this.origin_price = origin_price;
        }

        public int getPeople_number() {
            return people_number;
        }

        public void setPeople_number(int people_number) {
            this.people_number = people_number;
        }

        public int getIs_free() {
            return is_free;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public int getGroup_buying_status() {
            return group_buying_status;
        }

        public void setGroup_buying_status(int group_buying_status) {
            this.group_buying_status = group_buying_status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public boolean isIs_purchased() {
            return is_purchased;
        }

        public void setIs_purchased(boolean is_purchased) {
            this.is_purchased = is_purchased;
        }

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

        public String getCourse_intro_html() {
            return course_intro_html;
        }

        public void setCourse_intro_html(String course_intro_html) {
            this.course_intro_html = course_intro_html;
        }

        public String getCustomer_service_user_id() {
            return customer_service_user_id;
        }

        public void setCustomer_service_user_id(String customer_service_user_id) {
            this.customer_service_user_id = customer_service_user_id;
        }
    }
}
