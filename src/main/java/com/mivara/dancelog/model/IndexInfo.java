/*
 * Carries a user profile in ObjInfo plus two top-level strings, all as public fields with no
 * accessors. Every nested type implements Serializable, which Java serialization needs across the
 * whole object graph, since a non-serializable field value makes writing fail with
 * NotSerializableException.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class IndexInfo implements Serializable{
    public ObjInfo obj;
    public String help_url;
    public String download;
    /**
     * Most counts, coordinates, sizes and dates here are Strings, so numeric use needs parsing.
     * Only RankInfo holds ints.
     */
    public static class ObjInfo implements Serializable{
        public String id;
        public String username;
        public String pic;
        public String telphone;
        public String dance_num;
        public String explosion_num;
        public String time_num;
        public String class_level;
        public String gender;
        public String province;
        public String province_name;
        public String country;
        public String city;
        public String intro;
        public String lon;
        public String lat;
        public String user_id;
        public String bounce_num;
        public String updatedate;
        public String ex_dancenum;
        public String today_dance_num;
        public String height;
        public String weight;
        public String birthday;
        /**
         * level, rank and week_data stay null when never assigned, so check them before reading
         * their fields.
         */
        public LevelInfo  level;
        public RankInfo rank;
        public WeekDataInfo week_data;
        public String vip;
        public String like_type;
        public String is_show_music;

        public static class LevelInfo implements Serializable{
            public String level_id;
            public String name;
            public String start_total_num;
            public String end_total_num;
        }

        /**
         * Rank fields default to 0 when unset, which cannot be told apart from a value of 0 that
         * was set on purpose.
         */
        public static class RankInfo implements Serializable{
            public int world_rank;
            public int province_rank;
            public int world_rank_status;
            public int province_rank_status;
            public int is_province_rank;
        }

        public static class WeekDataInfo implements Serializable{
            public String dance_num;
            public String time_num;
        }

    }
}
