/*
 * Holds a list of nearby users, each with an id, name, picture, gender, intro and distance.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class NearList implements Serializable{

    public List<NearInfo> list;

    public static class NearInfo implements Serializable{
        public String user_id;
        public String username;
        public String pic;
        public String gender;
        public String intro;
        /**
         * distance is a String, so sorting by it needs parsing, while vip is an int that reads 0
         * when unset.
         */
        public String distance;
        public int vip;
    }
}
