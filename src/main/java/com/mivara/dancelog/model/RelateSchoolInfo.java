/*
 * Serves two responses with one shape: a school list fills data.list with ListBean rows, while a
 * single school's card fills the flat fields on DataBean itself, along with nested pictures, live
 * info and a teacher id. Fields that a given response does not send stay null or 0, so a caller
 * must read the part matching the request it made.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 学校信息：列表接口用 data.list，学校公告卡片用 data 本身的字段
 */
public class RelateSchoolInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * For a card-style response this stays null, and the flat fields below stay empty for a
         * list response; reading the wrong group gives nulls and zeros rather than an error.
         */
        private List<ListBean> list;
        private int user_id;
        private String logo;
        private String name;
        private String address;
        private String notice;//公告
        /**
         * Both notice and content are kept; this class does not choose between them, so the caller
         * decides which to show.
         */
        private String content;//编辑后的公告内容
        /**
         * An object wrapping images rather than a single URL string; getPic().getImages() can be
         * null at either step.
         */
        private PicBean pic;
        /**
         * Null when the school has no live_info object, in which case anchor_id cannot be read at
         * all rather than reading as 0.
         */
        private LiveInfoBean live_info;
        /**
         * 0 when absent, which the primitive type cannot tell apart from an id of 0.
         */
        private int appoint_teacher_id;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public PicBean getPic() {
            return pic;
        }

        public void setPic(PicBean pic) {
            this.pic = pic;
        }

        public LiveInfoBean getLive_info() {
            return live_info;
        }

        public void setLive_info(LiveInfoBean live_info) {
            this.live_info = live_info;
        }

        public int getAppoint_teacher_id() {
            return appoint_teacher_id;
        }

        public void setAppoint_teacher_id(int appoint_teacher_id) {
            this.appoint_teacher_id = appoint_teacher_id;
        }

        /**
         * A row of the list response; it repeats user_id, logo, name and address from DataBean and
         * adds introduction, so the two shapes are separate classes and are not interchangeable.
         */
        public static class ListBean {

            private int user_id;
            private String logo;
            private String name;
            private String address;
            private String introduction;

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }
        }

        public static class PicBean {

            private List<ImagesBean> images;

            public List<ImagesBean> getImages() {
                return images;
            }

            public void setImages(List<ImagesBean> images) {
                this.images = images;
            }

            /**
             * Each image carries only a url, and the images keep the JSON array order.
             */
            public static class ImagesBean {

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        public static class LiveInfoBean {

            private int anchor_id;

            public int getAnchor_id() {
                return anchor_id;
            }

            public void setAnchor_id(int anchor_id) {
                this.anchor_id = anchor_id;
            }
        }
    }
}
