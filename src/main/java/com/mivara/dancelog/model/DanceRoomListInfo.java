/*
 * Holds a list of dance rooms, one ListBean per room, with a name, hours, five address parts, an
 * id, coordinates, a ready-made distance label and pictures. Unlike the detail model, it has no
 * total count and no status or contact fields, and it declares its own PicsBean rather than
 * sharing one. Everything is stored and returned as given.
 */
package com.mivara.dancelog.model;

import java.util.List;

/**
 * 舞蹈房列表
 */
public class DanceRoomListInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * No total count comes with this list, so list.size() is the only count available; the
         * list is null until set.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String org_name;
            private String open_time;
            private String province;
            private String city;
            private String area;
            private String street;
            private String address;
            /**
             * An int id, the same type as RoomBean.id in the detail model.
             */
            private int id;
            /**
             * Already-formatted text, shown as is; no distance is computed here from lat and lon.
             */
            private String show_distance;//距离文字
            /**
             * Strings, as in the detail model. Parse them with Double.parseDouble and guard
             * against null or non-numeric text, which throws.
             */
            private String lat;
            private String lon;
            /**
             * A separate nested PicsBean type from DanceRoomDetailInfo's, so the two picture lists
             * cannot be assigned to each other without copying each url.
             */
            private List<PicsBean> pics;

            public String getOrg_name() {
                return org_name;
            }

            public void setOrg_name(String org_name) {
                this.org_name = org_name;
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

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getShow_distance() {
                return show_distance;
            }

            public void setShow_distance(String show_distance) {
                this.show_distance = show_distance;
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
