/*
 * Models a paged message list: data holds a total count and message entries, each with an id,
 * picture, read flag, creation time, header, an area string and a block of click-target details.
 * total_count is stored apart from list, so list.size() gives only the entries on hand. Every
 * target field is a String, ids and amounts included, so numeric use needs parsing first. No
 * method links read_status, area or the target block; they are plain holders set and read by
 * callers.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 消息列表（按 area 分类：activity/order/comment/...）
 */
public class MeassageListInfo {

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
            private String pic;
            /**
             * The int default 0 equals the unread value, so an entry whose read state was never
             * set counts as unread; marking one read means setRead_status(1).
             */
            private int read_status;//0未读 1已读
            /**
             * Kept as text, so ordering by time relies on the list's own order or on parsing;
             * nothing here sorts entries.
             */
            private String create_time;
            private String message_header;
            /**
             * Compared as text, so null or an unexpected value matches none of the known areas.
             */
            private String area;
            /**
             * Null when no target was set; getJump() must then be checked before any of its fields
             * is read.
             */
            private JumpBean jump;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public int getRead_status() {
                return read_status;
            }

            public void setRead_status(int read_status) {
                this.read_status = read_status;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getMessage_header() {
                return message_header;
            }

            public void setMessage_header(String message_header) {
                this.message_header = message_header;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public JumpBean getJump() {
                return jump;
            }

            public void setJump(JumpBean jump) {
                this.jump = jump;
            }

            /**
             * 点击跳转信息，jump_to 决定去向
             */
            public static class JumpBean {
                /**
                 * A null value here leaves the caller with no destination to pick, even when other
                 * fields are filled.
                 */
                private String jump_to;
                private String activity_url;
                /**
                 * order_id, item_id, user_id and course_id are strings although they hold ids, so
                 * comparing with an int id needs a conversion, and a null or empty value fails
                 * Integer.parseInt.
                 */
                private String order_id;
                private String item_id;
                private String item_name;
                private String page;
                private String user_id;
                private String course_id;
                /**
                 * Text in fen, e.g. "500" reads as 5.00 after parsing and dividing by 100; test
                 * for null before parsing.
                 */
                private String money;//单位分，可能为null
                private String username;
                private String message;

                public String getJump_to() {
                    return jump_to;
                }

                public void setJump_to(String jump_to) {
                    this.jump_to = jump_to;
                }

                public String getActivity_url() {
                    return activity_url;
                }

                public void setActivity_url(String activity_url) {
                    this.activity_url = activity_url;
                }

                public String getOrder_id() {
                    return order_id;
                }

                public void setOrder_id(String order_id) {
                    this.order_id = order_id;
                }

                public String getItem_id() {
                    return item_id;
                }

                public void setItem_id(String item_id) {
                    this.item_id = item_id;
                }

                public String getItem_name() {
                    return item_name;
                }

                public void setItem_name(String item_name) {
                    this.item_name = item_name;
                }

                public String getPage() {
                    return page;
                }

                public void setPage(String page) {
                    this.page = page;
                }

                public String getUser_id() {
                    return user_id;
                }

                public void setUser_id(String user_id) {
                    this.user_id = user_id;
                }

                public String getCourse_id() {
                    return course_id;
                }

                public void setCourse_id(String course_id) {
                    this.course_id = course_id;
                }

                public String getMoney() {
                    return money;
                }

                public void setMoney(String money) {
                    this.money = money;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getMessage() {
                    return message;
                }

                public void setMessage(String message) {
                    this.message = message;
                }
            }
        }
    }
}
