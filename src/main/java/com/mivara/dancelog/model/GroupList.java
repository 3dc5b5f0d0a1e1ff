/*
 * Holds a Group whose four lists role_0 to role_3 each carry GroupInfo entries; the lists are
 * separate and any of them may be null.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class GroupList implements Serializable {

    public Group list;

    public static class Group implements Serializable {
        public List<GroupInfo> role_0;
        public List<GroupInfo> role_1;
        public List<GroupInfo> role_2;
        public List<GroupInfo> role_3;

        public static class GroupInfo implements Serializable {

            public String type;// 1--跳转主页 0--跳转邀请页,邀请进入组
            public String id;
            public String role_id;
            public String name;
            public String total_people;
            public String intro;
            public String max_user;
            public String max_task;
            public String pic;
            public String createdate;
            public String code_2d_url;
            public String orderno;
            /**
             * The only int field, so it reads 0 when unset, while the other counts such as
             * total_people and max_user are strings.
             */
            public int dance_num;
        }
    }
}
