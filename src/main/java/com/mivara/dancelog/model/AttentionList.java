/*
 * Wraps a list of AttentionInfo entries, each one user's profile and counters held almost entirely
 * as public strings.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class AttentionList implements Serializable {

    public List<AttentionInfo> list;

    public static class AttentionInfo implements Serializable {

        public String user_id;
        public String username;
        public String pic;
        public String gender;
        public String birthday;
        public String height;
        public String weight;
        public String country;
        public String province;
        public String city;
        public String telphone;

        public String lon;
        public String lat;
        public String intro;
        public String dance_num;
        public String time_num;
        public String updatedate;

        public String bounce_num;
        public String explosion_num;
        public String class_level;
        public String like_type;
        public int attentionStatus; // 1 表示相互关注
        /**
         * attentionStatus and vip are the only int fields, so both read 0 when never set, while
         * every other field is null.
         */
        public int vip;
    }

}
