/*
 * Holds a list of TaskInfo records whose fields are all text, plus a DefaultValue with two integer
 * lists; both nested types are static and Serializable.
 */
package com.mivara.dancelog.model;

import java.io.Serializable;
import java.util.List;

public class TaskList implements Serializable {
    public List<TaskInfo> list;
    public DefaultValue default_list;

    public static class DefaultValue implements Serializable {
        /**
         * Boxed Integer lists, so elements can be null, and unboxing a null element throws
         * NullPointerException.
         */
        public List<Integer> dance_num_list;
        public List<Integer> time_list;
    }

    public static class TaskInfo implements Serializable {
        public String id;
        public String createdate;
        public String dance_num;
        public String time_num;
        public String finish_num;
        public String user_num;
        public String startdate;
        public String enddate;
        public String status;
        public String name;
        public String percent;
        public String my_finish_status;
        public String my_dance_num;
        public String my_time_num;
    }
}
