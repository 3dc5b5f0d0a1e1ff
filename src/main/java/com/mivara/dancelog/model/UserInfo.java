/*
 * Wraps one ObjInfo profile record under the field obj. Nearly every value is text, even counts
 * and coordinates, so callers parse them as needed.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public ObjInfo obj;

    public static class ObjInfo implements Serializable {
        public String user_id;
        public String pic;
        public String id;
        public String username;
        public String intro;
        public String telphone;
        public String gender;
        public String class_level;
        public String explosion_num;
        public String vip;
        public String time_num;
        public String birthday;
        public String weight;
        public String height;
        public String updatedate;
        public String age;
        public String dance_num;
        public String bounce_num;
        public String country;
        public String province;
        public String city;
        public String country_name;
        public String province_name;
        public String lon;
        public String lat;
        public String like_num;
        public String follow_num;
        public String like_type;
        public String code_2d_url;
        /**
         * ShareInfo and TypeInfo are both Serializable, which lets the whole profile serialize; a
         * null here is simply written as null.
         */
        public ShareInfo shareobj;
        public TypeInfo level;
        /**
         * The only int field, reading 0 until set.
         */
        public int is_follow_type;
    }
}
