/*
 * Describes one course's detail view. DataBean joins the course itself (CourseBean with its
 * ExtraBean), its lecturer (UserBean), and per-viewer flags for reviewing, unread replies,
 * subscribe and tab display, and purchase state. The int and string codes in the flags are stored
 * here for callers to compare; this class does not interpret them. Every nested bean is null until
 * set, so a chain such as getCourse().getExtra() needs each step checked.
 */
package com.mivara.dancelog.model;

/**
 * 课程详情
 */
public class CourseDetailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private CourseBean course;
        private UserBean user;//讲师
        /**
         * A String, unlike the int user ids in CourseBean and UserBean, so comparing it with them
         * needs a conversion such as String.valueOf(userId).
         */
        private String customer_service_user_id;//客服的用户id
        private boolean course_comment_btn;//是否可以评价
        private int read_reply_num;//未读回复数
        /**
         * The codes are compared as ints; a value outside the listed ones, including the unset
         * default 0, matches none of them.
         */
        private int subscribe_btn;//1002 已关注、1003 未关注，1001 时不显示预约
        /**
         * Of the listed codes, only 2002 defers to purchaseStatus. For example, reprint_btn 2002
         * with purchaseStatus "order_finish" is the bought case, and 2002 with any other status is
         * not.
         */
        private int reprint_btn;//2001、2003 显示作业页签，2002 看 purchaseStatus，2004 显示讲师介绍
        /**
         * Compare with "order_finish".equals(purchaseStatus), which gives false rather than
         * throwing when the field is null.
         */
        private String purchaseStatus;//order_finish 为已购买

        public CourseBean getCourse() {
            return course;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public String getCustomer_service_user_id() {
            return customer_service_user_id;
        }

        public void setCustomer_service_user_id(String customer_service_user_id) {
            this.customer_service_user_id = customer_service_user_id;
        }

        public boolean isCourse_comment_btn() {
            return course_comment_btn;
        }

        public void setCourse_comment_btn(boolean course_comment_btn) {
            this.course_comment_btn = course_comment_btn;
        }

        public int getRead_reply_num() {
            return read_reply_num;
        }

        public void setRead_reply_num(int read_reply_num) {
            this.read_reply_num = read_reply_num;
        }

        public int getSubscribe_btn() {
            return subscribe_btn;
        }

        public void setSubscribe_btn(int subscribe_btn) {
            this.subscribe_btn = subscribe_btn;
        }

        public int getReprint_btn() {
            return reprint_btn;
        }

        public void setReprint_btn(int reprint_btn) {
            this.reprint_btn = reprint_btn;
        }

        public String getPurchaseStatus() {
            return purchaseStatus;
        }

        public void setPurchaseStatus(String purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
        }

        public static class CourseBean {

            private int id;
            private int user_id;
            private String name;
            private String pic;
            private boolean have_live_course;
            private boolean have_appoint_course;
            /**
             * A float in yuan, unlike the int cent prices in the other models. Float rounding
             * means a value like 0.1 is not exact, so format to two decimals for display.
             */
            private float highest_commission;//分享最高佣金，元
            /**
             * Null until set; the pre-sale flag, review reward and intro HTML are reachable only
             * through it.
             */
            private ExtraBean extra;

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

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public boolean isHave_live_course() {
                return have_live_course;
            }

            public void setHave_live_course(boolean have_live_course) {
                this.have_live_course = have_live_course;
            }

            public boolean isHave_appoint_course() {
                return have_appoint_course;
            }

            public void setHave_appoint_course(boolean have_appoint_course) {
                this.have_appoint_course = have_appoint_course;
            }

            public float getHighest_commission() {
                return highest_commission;
            }

            public void setHighest_commission(float highest_commission) {
                this.highest_commission = highest_commission;
            }

            public ExtraBean getExtra() {
                return extra;
            }

            public void setExtra(ExtraBean extra) {
                this.extra = extra;
            }

            public static class ExtraBean {

                /**
                 * Test with == 1; an unset field reads as the default 0.
                 */
                private int is_pre_sale;//1 为预售
                private int comment_dance_coin;//评价奖励的舞博币
                /**
                 * Raw HTML markup stored unchanged; shown in a plain text view, its tags would
                 * appear literally.
                 */
                private String course_intro_html;

                public int getIs_pre_sale() {
                    return is_pre_sale;
                }

                public void setIs_pre_sale(int is_pre_sale) {
                    this.is_pre_sale = is_pre_sale;
                }

                public int getComment_dance_coin() {
                    return comment_dance_coin;
                }

                public void setComment_dance_coin(int comment_dance_coin) {
                    this.comment_dance_coin = comment_dance_coin;
                }

                public String getCourse_intro_html() {
                    return course_intro_html;
                }

                public void setCourse_intro_html(String course_intro_html) {
                    this.course_intro_html = course_intro_html;
                }
            }
        }

        /**
         * Lecturer fields kept apart from CourseBean, so this user_id and CourseBean's user_id are
         * two fields that nothing here keeps in sync.
         */
        public static class UserBean {

            private int user_id;
            private String username;
            private String head_img;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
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
        }
    }
}
