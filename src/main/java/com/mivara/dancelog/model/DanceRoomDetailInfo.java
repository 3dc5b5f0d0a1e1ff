/*
 * Describes one dance room in detail. DataBean holds a single RoomBean with the applicant's id,
 * organisation name, intro, contact phone, representative, opening hours, a five-part address,
 * coordinates, audit status and a list of pictures. All values are held as given; lat, lon and
 * status are Strings that callers parse or compare. RoomBean and its picture list are null until
 * set.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 舞蹈房详情
 */
public class DanceRoomDetailInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private RoomBean room;

        public RoomBean getRoom() {
            return room;
        }

        public void setRoom(RoomBean room) {
            this.room = room;
        }

        public static class RoomBean {

            private int id;
            private int user_id;//申请人
            private String org_name;
            private String intro;
            /**
             * As a String, it keeps leading zeros and any separators that an int would lose.
             */
            private String telphone;
            private String username;//代表人
            /**
             * Free text; it is not a parsed time range.
             */
            private String open_time;//可使用时间
            /**
             * province, city, area, street and address are five separate strings with no joined
             * form here. String concatenation turns a null part into the text "null", so skip null
             * parts when joining them.
             */
            private String province;
            private String city;
            private String area;
            private String street;
            private String address;
            /**
             * Coordinates as Strings: Double.parseDouble("30.25") gives 30.25, but null or
             * non-numeric text throws, so guard before parsing lat and lon.
             */
            private String lat;
            private String lon;
            /**
             * Compare with "approve".equals(status), so a null status reads as not approved
             * instead of throwing; any other string matches none of the three values.
             */
            private String status;//approve、not_audit、not_approve
            /**
             * Each picture is a PicsBean wrapping one url string. The list may be null or empty,
             * so check both before taking the first entry.
             */
            private List<PicsBean> pics;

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

            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
            }

            public String getIntro() {
                return intro;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public String getTelphone() {
                return telphone;
            }

            public void setTelphone(String telphone) {
                this.telphone = telphone;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getOpen_time() {
                return open_time;
            }

            public void setOpen_time(String open_time) {
                this.open_time = open_time;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getStreet() {
                return street;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public List<PicsBean> getPics() {
                return pics;
            }

            public void setPics(List<PicsBean> pics) {
                this.pics = pics;
            }

            public static class PicsBean {

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
