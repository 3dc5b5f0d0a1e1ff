/*
 * Holds a list of member rows. Each row has ids, a name, an avatar, counts stored as Strings, and
 * a checked flag.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class MemberList implements Serializable{

    public List<MemberInfo> list;

    public static class MemberInfo implements Serializable{
        public String user_id;
        public String orderno;
        public String username;
        public String dance_num;
        public String time_num;
        public String user_avatar;
        public String week_dance_num;
        /**
         * The only field given an explicit start value; each new instance begins unchecked.
         */
        public boolean checked = false;
        public String role_id;
        /**
         * An int, unlike user_id, which is a String; it reads 0 when unset.
         */
        public int no_user_id;
    }
}
