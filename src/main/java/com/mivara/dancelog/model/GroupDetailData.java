/*
 * Wraps one GroupDetail in obj; the detail holds a group's fields as strings except role_id, an
 * int that is 0 until set.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;

public class GroupDetailData implements Serializable {

    public GroupDetail obj;

    public static class GroupDetail implements Serializable {

        public String id;
        public String name;
        public String intro;
        public String pic;
        public String code_2d_url;
        public String createdate;
        public String orderno;
        public int role_id;//组中的身份
    }
}
